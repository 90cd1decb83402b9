package com.evrofen.lib.base;

/**
 * ライブラリ用リソースに対応する仮の定義
 */
public final class ResourceStub {
}
