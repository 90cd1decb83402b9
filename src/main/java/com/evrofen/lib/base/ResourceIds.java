/*
 * Gathers the library's resource identifiers as public static final int constants in a final
 * class, so callers read them directly, as in ResourceIds.listOverlay.
 */
package com.evrofen.lib.base;

/**
 * ライブラリ用リソースに対応する定義
 */
@SuppressWarnings("unused")
public final class ResourceIds {

	public static final int listOverlay = 0x7f06009e;

	public static final int loOverlay = 0x7f06002d;
	public static final int txtProgressTitle = 0x7f06009b;
	public static final int txtProgressMsg = 0x7f06009c;
	public static final int pgbProgress = 0x7f06009d;
	public static final int btnProgressCancel = 0x7f06009f;
	public static final int btnProgressOK = 0x7f0600a0;

	public static final int pgbCircle = 0x7f06002e;
}
