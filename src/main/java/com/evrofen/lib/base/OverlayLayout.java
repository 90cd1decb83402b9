/*
 * Shows a panel over an activity's content in one of several modes: a spinner, a progress bar or a
 * list, with an optional title, message and two buttons. attach must run first, because it finds
 * every child view inside overlayContainer and wires the listeners. Callers then set the mode and
 * texts through the chainable setters and call show. show applies the settings, notifies the
 * container if it is an OverlayActionListener, disables the action bar home button and can keep
 * the screen on. hide undoes these steps, and reset clears the settings for the next show.
 */
package com.evrofen.lib.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * メイン画面に重ねて表示する「Overlay」を管理するクラス
 * 
 * Activityから呼び出し時に、Viewインスタンス（LinearLayout）を設定して
 * 表示・非表示を切り替える。
 * 
 * 用途は以下の通り。
 * 1. タッチイベントを遮断し、プログレスを表示する
 * 2. リストを表示し、項目を選択させる
 * 3. アラートの代用とし、メッセージを表示する（決定ボタン・キャンセルボタン）
 * 
 * 初期状態としては、すべてのパーツが非表示の状態で、activityから呼び出され、
 * 必要なパーツのみを表示するようになる。
 *
 */
public class OverlayLayout extends FrameLayout {
	/**
	 * 表示モード
	 */
	public static final int MODE_CIRCLE_PROGRESS = 1;
	public static final int MODE_BAR_PROGRESS = 2;
	public static final int MODE_LIST_ITEM = 3;

	/**
	 * Progressの初期値
	 */
	public static final int DEFAULT_PROGRESS_MAX = 100;
	public static final int DEFAULT_PROGRESS = 0;

	/**
	 * 初期の背景色
	 */
	public static final int defaultBackgroundColor = Color.parseColor("#CC000000");
	
	/**
	 * Activityインスタンス、	Listenerオブジェクト
	 */
	protected Activity activity;
	/**
	 * The view notified through onAccept and onClose when the container implements
	 * OverlayActionListener, such as BaselayerFrameLayout.
	 */
	protected ViewGroup container;
	protected PositiveClickListener positiveListener;
	protected NegativeClickListener negativeListener;
	protected NeutralClickListener neutralListener;
	protected ListItemSelectListener itemSelectListener;

	/**
	 * Set by show and cleared by hide and reset. isVisible reports this flag, not the actual
	 * visibility of the view.
	 */
	protected boolean visible;
	protected boolean keepScreenOn;
	/**
	 * mode chooses which of the spinner, bar and list is shown. 0, the value after reset, shows
	 * none of them.
	 */
	protected int mode, counter;
	/**
	 * These are pushed to the bar in showMode for bar mode, and in reset. setProgress pushes only
	 * the progress.
	 */
	protected int maxProgress, progress;
	protected String title, message, cancelText, okText;
	protected int backgroundColor;

	/**
	 * Viewインスタンスバインド
	 */
	protected LinearLayout overlayContainer;
	protected TextView titleView, messageView;
	protected ProgressBar circleProgress, barProgress;
	protected Button cancelButton, okButton;
	protected ListView listView;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public OverlayLayout(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 */
	public OverlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attach(Activity activity, ViewGroup container,
			LinearLayout overlayContainer) {
		attach(activity, container, overlayContainer, null);
	}

	/**
	 * リスナーとして受け取るインスタンスやContainer情報を設定する
	 * 
	 * @param activity
	 * @param container
	 * @param overlayContainer
	 * @param backgroundColor
	 */
	public void attach(Activity activity, ViewGroup container,
			LinearLayout overlayContainer, String backgroundColor) {
		/** Activityインスタンス・ListenerインスタンスとViewインスタンスのバインド **/
		this.activity = activity;
		this.container = container;
		this.overlayContainer = overlayContainer;
		circleProgress = (ProgressBar) this.overlayContainer
				.findViewById(ResourceIds.pgbCircle);
		barProgress = (ProgressBar) this.overlayContainer
				.findViewById(ResourceIds.pgbProgress);
		titleView = (TextView) this.overlayContainer
				.findViewById(ResourceIds.txtProgressTitle);
		messageView = (TextView) this.overlayContainer
				.findViewById(ResourceIds.txtProgressMsg);
		messageView.setOnClickListener(new OverlayNeutralClickListener(this));
		listView = (ListView) this.overlayContainer
				.findViewById(ResourceIds.listOverlay);
		listView.setOnItemClickListener(new OverlayListItemClickListener(this));
		cancelButton = (Button) this.overlayContainer
				.findViewById(ResourceIds.btnProgressCancel);
		cancelButton.setOnClickListener(new OverlayPositiveClickListener(this));
		okButton = (Button) this.overlayContainer
				.findViewById(ResourceIds.btnProgressOK);
		okButton.setOnClickListener(new OverlayNegativeClickListener(this));
		// A null color gives the default color, so the three-argument attach always ends with a
		// background set.
		setBackground(backgroundColor);
	}

	/**
	 * 表示する
	 */
	public void show() {
		/** setModeで設定されたモードで表示 **/
		showMode(mode);

		/** 各パーツの表示/非表示の切り替え **/
		if (TextUtils.isEmpty(title)) {
			// Each part is shown only when its text is non-empty, so null and "" hide the part
			// alike.
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(cancelText)) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setText(cancelText);
			cancelButton.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(okText)) {
			okButton.setVisibility(View.GONE);
		} else {
			okButton.setText(okText);
			okButton.setVisibility(View.VISIBLE);
		}

		/** 表示設定 **/
		overlayContainer.setVisibility(View.VISIBLE);
		visible = true;

		// A BaselayerFrameLayout container starts blocking all touches here until hide calls
		// onClose.
		if (this.container instanceof OverlayActionListener) {
			((OverlayActionListener) this.container).onAccept();
		}

		// The activity-level changes are skipped for a null or finishing activity, but the overlay
		// itself is still shown.
		if (this.activity != null && this.activity.isFinishing() == false) {
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.setHomeButtonEnabled(false);
			}
			// Rebuilds the options menu so that the menu code can react to the overlay being
			// shown.
			this.activity.invalidateOptionsMenu();

			/** 画面を点灯したままにする場合 **/
			if (keepScreenOn) {
				// The flag is added only when keepScreenOnWhileShown(true) was called before show.
				// hide clears it only while keepScreenOn is still true.
				this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	/**
	 * 隠す
	 */
	public void hide() {
		// Mirrors show: the container gets onClose, the home button is enabled again and the menu
		// is rebuilt.
		overlayContainer.setVisibility(View.GONE);

		if (this.container instanceof OverlayActionListener) {
			((OverlayActionListener) this.container).onClose();
		}
		visible = false;

		if (this.activity != null && this.activity.isFinishing() == false) {
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.setHomeButtonEnabled(true);
			}
			this.activity.invalidateOptionsMenu();

			/** 画面点灯の維持を解除 **/
			if (keepScreenOn) {
				this.activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	/**
	 * 初期化
	 * 
	 * @return this
	 */
	public OverlayLayout reset() {
		// Clears settings for the next show but leaves the overlay on screen and keeps
		// positiveListener and the background color. Call hide first, or isVisible reports false
		// while the overlay is still shown.
		negativeListener = null;
		itemSelectListener = null;
		neutralListener = null;
		counter = 0;
		mode = 0;
		title = null;
		message = null;
		cancelText = null;
		okText = null;
		maxProgress = DEFAULT_PROGRESS_MAX;
		progress = DEFAULT_PROGRESS;
		// Writes the defaults straight to the bar, so a bar that is still visible shows 0 of 100
		// at once.
		barProgress.setMax(maxProgress);
		barProgress.setProgress(progress);
		// Removing the adapter clears the list, so a later list mode shows nothing until a new
		// adapter is set.
		listView.setAdapter(null);
		keepScreenOn = false;
		visible = false;
		return this;
	}

	public OverlayLayout setBackground(String color) {
		try {
			// Accepts any string that Color.parseColor takes. A null or unparsable color falls
			// back to the default, black with alpha 0xCC, about 80% opaque.
			backgroundColor = (color == null) ? defaultBackgroundColor : Color
					.parseColor(color);
		} catch (IllegalArgumentException e) {
			backgroundColor = defaultBackgroundColor;
		}
		overlayContainer.setBackgroundColor(backgroundColor);
		return this;
	}

	/**
	 * 指定されたモードのパーツを表示する
	 * 
	 * @param mode
	 */
	public void showMode(int mode) {
		/** 各モードごとの表示設定 **/
		switch (mode) {
		// Each case hides the other two widgets, so at most one of the spinner, bar and list is
		// ever visible.
		case MODE_CIRCLE_PROGRESS:
			/** 円形グラフを表示 **/
			barProgress.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			circleProgress.setVisibility(View.VISIBLE);
			break;
		case MODE_BAR_PROGRESS:
			/** 棒グラフを表示 **/
			circleProgress.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			barProgress.setVisibility(View.VISIBLE);
			// The stored max and progress are applied when bar mode is shown, which covers values
			// set while the overlay was hidden.
			barProgress.setMax(maxProgress);
			barProgress.setProgress(progress);
			break;
		case MODE_LIST_ITEM:
			/** リストを表示 **/
			circleProgress.setVisibility(View.GONE);
			barProgress.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;
		default:
			/** すべて非表示 **/
			circleProgress.setVisibility(View.GONE);
			barProgress.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 進捗率のゲージを更新
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Updates the bar at once even when it is hidden or another mode is active. The value is
		// kept for the next time bar mode is shown.
		this.progress = progress;
		barProgress.setProgress(progress);
	}

	/**
	 * メッセージ表示を更新
	 * 
	 * @param message
	 */
	public void updateMessage(String message) {
		this.message = message;
		messageView.setText(this.message);
		// Only null hides the message here, whereas show also hides an empty one. An empty string
		// here leaves a blank message view visible.
		if (message == null) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * モード用のメソッド
	 * 
	 * @param mode
	 */
	public OverlayLayout setMode(int mode) {
		// Stored only; the widgets change on the next show, or on an explicit call to showMode.
		this.mode = mode;
		return this;
	}

	/**
	 * タイトルテキスト指定用のメソッド
	 * 
	 * @param title
	 */
	public OverlayLayout setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * メッセージの設定
	 * 
	 * @param message
	 */
	public OverlayLayout setMessage(String message) {
		this.message = message;
		return this;
	}

	/**
	 * キャンセルボタンの設定
	 * 
	 * @param text
	 */
	public OverlayLayout setCancelText(String text) {
		this.cancelText = text;
		return this;
	}

	/**
	 * 表示中に画面を点灯したままにする場合
	 * 
	 * @param keepScreenOn
	 */
	public OverlayLayout keepScreenOnWhileShown(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
		return this;
	}

	/**
	 * データソースの受け取り口
	 * 
	 * @param listener
	 */
	public OverlayLayout setOnItemSelectListener(ListItemSelectListener listener) {
		this.itemSelectListener = listener;
		return this;
	}

	/**
	 * 表示中の場合true
	 */
	public boolean isVisible() {
		return visible;
	}
}
