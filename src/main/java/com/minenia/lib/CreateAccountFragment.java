/*
 * Shows the account-creation form, validates the login ID and passwords, and posts them to the
 * create API through the host StartActivity. The mode from the arguments decides whether the ID is
 * the device phone number, an email, or either, and onCreate drops to email-only when no number
 * can be read. Validation messages go to two error labels. A passing submit sends a request whose
 * listeners write finished and resParam back into this fragment and call the host's
 * CreateAccountCallback. Those fields, with the mode and arguments, are saved so that a recreated
 * view shows the same stage.
 */
package com.minenia.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.evrofen.lib.base.FormatUtils;
import com.evrofen.lib.base.LogHelper;
import com.evrofen.lib.cache.JsonRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreateAccountFragment extends Fragment {

	/**
	 * Mode values compared in onCreate, onCreateView and submit; the arguments carry one of them
	 * under KEY_MODE.
	 */
	private static final int MODE_EMAIL_ONLY = 4;
	private static final int MODE_EMAIL_WITH_PHONE = 6;
	/**
	 * This is the default when no mode is given. onCreate() may lower either phone mode to
	 * MODE_EMAIL_ONLY.
	 */
	private static final int MODE_PHONE_ONLY = 2;

	/**
	 * Bundle keys shared by the arguments and the saved state, so onCreate reads both sources the
	 * same way.
	 */
	private static final String KEY_APP_ID = "KEY_APP_ID";
	private static final String KEY_DEV_FLAG = "KEY_DEV_FLAG";
	private static final String KEY_UA = "KEY_UA";

	private static final String KEY_MODE = "KEY_MODE";
	private static final String FIN = "FIN";
	private static final String RP = "RP";

	private static final String START_REQUEST = "START_REQUEST";

	/**
	 * The bundle is read in onCreate() under KEY_APP_ID, KEY_MODE, KEY_UA and KEY_DEV_FLAG.
	 */
	public static Fragment newInstance(Bundle params) {
		Fragment fragment = new CreateAccountFragment();
		fragment.setArguments(params);
		return fragment;
	}

	/**
	 * Set in onAttach from the host activity and used by the listener classes to report results.
	 */
	CreateAccountCallback callback;

	private String appId;
	private int mode;

	LinearLayout createDialogLayout;
	LinearLayout createdMessageLayout;

	private TextView idLabel;
	private TextView phoneText;
	private EditText loginIdEdit;
	private EditText password1Edit;
	private EditText password2Edit;

	TextView loginIdError;
	TextView passwordError;

	private TextView createMessage;
	private TextView createButton;
	private TextView cancelButton;

	private TextView mailOkButton;
	TextView createdTitle;
	TextView createdMessage;

	private String userAgent;
	private String phoneNumber = null;
	private String countryIso = null;

	private int devFlag = 0;

	/**
	 * Set to true by CreateAccountResponseListener on an ok result; onCreateView then shows the
	 * completion layout instead of the form.
	 */
	boolean finished;
	/**
	 * Last result built by the response listeners. It is saved in onSaveInstanceState and handed
	 * to onConfirmed by the OK button.
	 */
	ResParam resParam;

	// アクティビティへのアタッチ時
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement CreateAccountCallback; any other activity makes this cast throw
		// ClassCastException.
		this.callback = (CreateAccountCallback) activity;
	}

	// 生成時の初期化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps this instance across configuration changes, so its fields survive rotation. The
		// savedInstanceState branch covers recreation after the instance itself is lost.
		setRetainInstance(true);

		// Saved state takes precedence over the arguments. finished and resParam come only from
		// here, because the arguments never hold them.
		if (savedInstanceState != null) {
			// 復元処理
			this.appId = savedInstanceState.getString(KEY_APP_ID);
			this.mode = savedInstanceState.getInt(KEY_MODE, MODE_PHONE_ONLY);
			this.userAgent = savedInstanceState.getString(KEY_UA);
			this.devFlag = savedInstanceState.getInt(KEY_DEV_FLAG, 0);
			this.finished = savedInstanceState.getBoolean(FIN, false);
			this.resParam = savedInstanceState.getParcelable(RP);

		} else {
			// パラメータ取得
			this.finished = false;
			Bundle args = getArguments();
			// Without arguments the fields keep their defaults: appId and userAgent null, mode 0
			// and devFlag 0.
			if (args != null) {
				this.appId = args.getString(KEY_APP_ID);
				this.mode = args.getInt(KEY_MODE, MODE_PHONE_ONLY);
				this.userAgent = args.getString(KEY_UA);
				this.devFlag = args.getInt(KEY_DEV_FLAG, 0);

				this.resParam = null;
			}
		}

		// The device number is read only for the two modes that use it. It is kept for display and
		// for the E.164 conversion in submit.
		if (this.mode == MODE_PHONE_ONLY || this.mode == MODE_EMAIL_WITH_PHONE) {
			// Any failure here, such as a missing phone permission, a detached fragment or a null
			// country ISO, lands in the catch and leaves both values null.
			try {
				TelephonyManager tMgr =
						(TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

				this.phoneNumber = tMgr.getLine1Number(); // 自分の電話番号を取得
				// Upper-cased with Locale.US so the country code does not depend on the device
				// locale, such as the Turkish dotless i.
				this.countryIso = tMgr.getSimCountryIso().toUpperCase(Locale.US); // 国判定

			} catch (Exception e) {
				e.printStackTrace();
				this.phoneNumber = null;
				this.countryIso = null;
			}

			// 電話番号が取得できない場合はメールモードに変更
			if (TextUtils.isEmpty(this.phoneNumber)) {
				// A null or empty number switches modes, since neither converts to a phone ID.
				this.mode = MODE_EMAIL_ONLY;
			}
		}
	}

	// ビューの生成
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragment_create, container, false);

		this.createDialogLayout = (LinearLayout) view.findViewById(ViewIds.loCreateDialog);
		this.createdMessageLayout = (LinearLayout) view.findViewById(ViewIds.loCreatedMsgDialog);

		this.loginIdEdit = (EditText) view.findViewById(ViewIds.edLoginId);
		this.password1Edit = (EditText) view.findViewById(ViewIds.edLoginPwd1);
		this.password2Edit = (EditText) view.findViewById(ViewIds.edLoginPwd2);
		this.idLabel = (TextView) view.findViewById(ViewIds.txtIdLabel);
		this.phoneText = (TextView) view.findViewById(ViewIds.txtLoginId);

		this.loginIdError = (TextView) view.findViewById(ViewIds.txtErrLoginId);
		this.passwordError = (TextView) view.findViewById(ViewIds.txtErrLoginPwd);
		this.createMessage = (TextView) view.findViewById(ViewIds.txtCreateMsg);

		this.createdTitle = (TextView) view.findViewById(ViewIds.txtCreatedMsgTitle);
		this.createdMessage = (TextView) view.findViewById(ViewIds.txtCreatedMsg);

		// finished restores the stage: true shows the completion message and false shows the input
		// form, so recreation after a successful create does not show the form again.
		if (this.finished) {
			this.createDialogLayout.setVisibility(View.GONE);
			this.createdMessageLayout.setVisibility(View.VISIBLE);
		} else {
			this.createDialogLayout.setVisibility(View.VISIBLE);
			this.createdMessageLayout.setVisibility(View.GONE);
		}

		// Each mode sets the label, the intro text and which ID widget is visible. The phone modes
		// prefill the device number and move focus to the first password field.
		if (this.mode == MODE_EMAIL_ONLY) {
			// メールのみモード
			this.createMessage.setText(StringResources.minenia_lib_start_create_msg_email);
			this.idLabel.setText(StringResources.minenia_lib_start_create_email);
			this.phoneText.setVisibility(View.GONE);
			this.loginIdEdit.setVisibility(View.VISIBLE);

		} else if (this.mode == MODE_EMAIL_WITH_PHONE) {
			// メール(電話番号も)モード
			this.idLabel.setText(StringResources.minenia_lib_start_login_id);
			this.createMessage.setText(StringResources.minenia_lib_start_create_msg);
			this.phoneText.setVisibility(View.GONE);
			this.loginIdEdit.setVisibility(View.VISIBLE);
			// The device number is only a default here. The user may replace it with an email or
			// another number, which submit then checks.
			this.loginIdEdit.setText(this.phoneNumber);
			this.password1Edit.requestFocusFromTouch();

		} else {
			// 携帯番号のみモード
			this.createMessage.setText(StringResources.minenia_lib_start_create_msg);
			this.idLabel.setText(StringResources.minenia_lib_start_create_phone);
			this.loginIdEdit.setVisibility(View.GONE);
			// Phone-only mode shows the number as plain text, so the user cannot edit the ID.
			this.phoneText.setText(this.phoneNumber);
			this.phoneText.setVisibility(View.VISIBLE);
			this.password1Edit.requestFocusFromTouch();
		}
		// ボタンのセットアップ
		this.cancelButton = (TextView) view.findViewById(ViewIds.txtCancelBtn);
		// Each listener keeps a reference to this fragment to reach its fields and callback.
		this.cancelButton.setOnClickListener(new CreateCancelClickListener(this));
		this.createButton = (TextView) view.findViewById(ViewIds.txtCreateBtn);
		this.createButton.setOnClickListener(new CreateSubmitClickListener(this));
		this.mailOkButton = (TextView) view.findViewById(ViewIds.txtMailMsgOK);
		this.mailOkButton.setOnClickListener(new ConfirmClickListener(this));

		return view;
	}

	// 状態の保存
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The saved mode is the possibly lowered one, so a fragment that fell back to email-only
		// stays in that mode after restoration.
		super.onSaveInstanceState(outState);
		outState.putString(KEY_APP_ID, this.appId);
		outState.putInt(KEY_MODE, this.mode);
		outState.putString(KEY_UA, this.userAgent);
		outState.putInt(KEY_DEV_FLAG, this.devFlag);
		outState.putBoolean(FIN, this.finished);
		outState.putParcelable(RP, this.resParam);
	}

	/**
	 * Validates the form, writes messages into the two error labels, and calls createAccount only
	 * when both are empty. flag is 1 when the account ID is a phone number and 0 for email.
	 * phoneNumber and email start empty, so the unused one is sent as an empty value.
	 */
	final void submit() {

		String email = "";
		String phoneNumber = "";
		int flag = 0;

		String errstr = "";
		String password1 = this.password1Edit.getText().toString();
		String password2 = this.password2Edit.getText().toString();
		String pwdErr = "";
		String loginIdErr = "";

		// #### パスワードのチェック ###################
		// パスワードのチェック
		if (TextUtils.isEmpty(password1)) {
			// Each message gets a leading newline, and the first one is removed later, so several
			// errors read as separate lines. For example, two empty fields give PWD1_NULL, a
			// newline, then PWD2_NULL.
			pwdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_PWD1_NULL);

		} else {
			// パスワード入力文字列チェック
			int ret = FormatUtils.validateInput( password1, 3, 6, 16 );
			// A nonzero result from validateInput means the password was rejected; only a single
			// format message is shown for it.
			if (ret != 0 ) {
				pwdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_PWD_FORMAT);
			}
		}
		// パスワード再入力チェック
		if (TextUtils.isEmpty(password2)) {
			pwdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_PWD2_NULL);

		} else {
			// A mismatch is checked only when the confirmation is non-empty, so an empty
			// confirmation reports only PWD2_NULL.
			if (!password2.equals(password1)) {
				pwdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_PWD_NOT_CORECT);
			}
		}

		// 先頭の改行を削除
		if (pwdErr.startsWith("\n")) {
			pwdErr = pwdErr.substring(1);
		}

		// #### アカウントのチェック ###################

		// 電話番号のみモードの場合
		if (this.mode == MODE_PHONE_ONLY) {
			// 電話番号チェック

			// 既に取得済み
			phoneNumber = FormatUtils.toE164Phone(this.phoneNumber, this.countryIso);
			// A device number that cannot be converted is reported as a login-ID error, even
			// though the user never typed it.
			if (phoneNumber == null) {
				loginIdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_PHONENO);

			}
			flag = 1;

			// メールアドレス or 電話番号モードの場合
		} else if (this.mode == MODE_EMAIL_WITH_PHONE) {
			// The single field may hold an email or a phone number, so it is first tried as a
			// phone number using the SIM country ISO.
			email = this.loginIdEdit.getText().toString();
			String tel = FormatUtils.toE164Phone(email, this.countryIso);
			phoneNumber = FormatUtils.toE164Phone(this.phoneNumber, this.countryIso);

			// If the field is not a phone number, it is validated as an email and phoneNumber is
			// cleared so that no phone ID is sent.
			if (tel == null) {
				// メールアドレスの場合

				// メールアドレス入力チェック
				if (TextUtils.isEmpty(email)) {
					loginIdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_EMAIL_NULL);

				} else if (!FormatUtils.isValidEmail(email)) {
					// メールアドレス形式チェック
					loginIdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_EMAIL_FORMAT);
				}
				phoneNumber = "";

			} else {
				// 自分の電話番号と比較
				if (tel.equals(phoneNumber)) {
					// 一致した場合は電話番号を保存
					email = "";
					// A typed number is accepted only when it equals the device's own number in
					// E.164 form. It is then sent as a phone account with no email.
					flag = 1;

				} else {
					// 一致しない場合はエラー
					loginIdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_NOT_MATCH_PHONENO);
				}
			}

		} else {
			// メールアドレスモードの場合

			// メールアドレス入力チェック
			email = this.loginIdEdit.getText().toString();
			// Email-only mode, and any mode value other than the two phone modes, validates the
			// field as an email.
			if (TextUtils.isEmpty(email)) {
				loginIdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_EMAIL_NULL);

			} else if (!FormatUtils.isValidEmail(email)) {
				// メールアドレス形式チェック
				loginIdErr += "\n" + getString(StringResources.minenia_lib_start_ERR_EMAIL_FORMAT);
			}
		}

		// 先頭の改行を削除
		if (loginIdErr.startsWith("\n")) {
			loginIdErr = loginIdErr.substring(1);
		}

		// errstr is only tested for emptiness; the two parts are shown in separate labels below.
		errstr = loginIdErr + pwdErr;

		// For email accounts phoneNumber is empty, and encodeTelephone returns an empty string for
		// it.
		if (TextUtils.isEmpty(errstr)) {
			// エラーがない場合

			// 電話番号をエンコード
			String account = PhoneNumberEncoder.encodeTelephone(phoneNumber);

			// アカウント作成処理
			createAccount(this.appId, account, email, password1, flag, this.devFlag);

		} else {
			// Both labels are always set, so a field that now passes has its old message cleared.
			this.loginIdError.setText(loginIdErr);
			this.passwordError.setText(pwdErr);
		}
	}

	private void createAccount(String app_id, String tel, String mail,
			String pwd, int flg, int devFlg) {
		// A devFlg above 0 targets the test host over plain HTTP; otherwise the production host
		// over HTTPS is used. This is the same rule as in AccountInfoLoader.
		String url = new StringBuilder((devFlg > 0) ?
				"http://api-test.example/web/php/" : "https://api.example/web/php/").append(
				"app_account_create.php").toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", app_id);
		params.put("telephone_number", tel);
		params.put("email", mail);
		params.put("password", pwd);
		params.put("flag", String.valueOf(flg));
		// パスワードはログに出さない
		Map<String, String> logParams = new HashMap<String, String>(params);
		// A copy is logged so the password can be removed without changing the map sent in the
		// request.
		logParams.remove("password");
		LogHelper.log("Create Account Params", logParams);

		// The response listener receives the email so it can choose between the phone and email
		// completion flows.
		JsonRequest req = new JsonRequest(Request.Method.POST,
				url, params,
				new CreateAccountResponseListener(this, mail),
				new CreateAccountErrorListener(this));

		req.setTag(START_REQUEST);

		// The request is sent through the host, which must be a StartActivity. If the fragment is
		// detached, getActivity returns null and nothing is sent.
		StartActivity parent = (StartActivity) this.getActivity();

		if (parent != null) {
			parent.sendRequest(req);
		}
	}

}
