/*
 * Lists view ids as int constants for findViewById. The login screen reads six of them: the two
 * edit fields, their two error labels, and the cancel and submit buttons. Each value must match an
 * id in the inflated layout, or findViewById returns null and the next call on that view throws
 * NullPointerException. These are static final ints set from literals, so Java copies each value
 * into every class that reads it, and a change here needs those classes rebuilt as well.
 */
package com.minenia.lib;

public final class ViewIds {
	
	public static final int large = 2131099650;

	public static final int normal = 2131099649;

	public static final int small = 2131099648;

	/**
	 * Holds either an email or a phone number; LoginFragment prefills it from arguments or the SIM
	 * number and reads it in attemptLogin.
	 */
	public static final int edLoginId = 2131099728;
    
	/**
	 * The password field the login screen reads; edLoginPwd1 and edLoginPwd2 below are separate
	 * ids that LoginFragment does not use.
	 */
	public static final int edLoginPwd = 2131099742;
    
	public static final int edLoginPwd1 = 2131099731;

	public static final int edLoginPwd2 = 2131099732;

	public static final int fragmentContainer = 2131099692;

	public static final int minenia_lib_start_setui_main = 2131099760;

	public static final int minenia_lib_start_setui_msg = 2131099764;

	public static final int loCreateDialog = 2131099723;

	public static final int loCreatedMsgDialog = 2131099736;

	public static final int loLoginFrame = 2131099722;

	public static final int loOverlay = 2131099693;

	public static final int loPolicy = 2131099781;

	public static final int loStartMain = 2131099769;
    
	public static final int pgbCircle = 2131099694;

	public static final int txtAccountId = 2131099719;

	public static final int txtCreateMsg = 2131099725;

	public static final int txtCreatedMsg = 2131099738;

	public static final int txtCreatedMsgTitle = 2131099737;
    
	/**
	 * Shows the local ID validation message, and is cleared when the server's reply is not "ok".
	 */
	public static final int txtErrLoginId = 2131099729;

	/**
	 * Shows the local password message and also the server error text written by
	 * LoginResponseListener, including the message for the fixed code used on an unknown result.
	 */
	public static final int txtErrLoginPwd = 2131099733;

	public static final int txtIdLabel = 2131099726;

	public static final int txtLoginId = 2131099727;
    
	public static final int txtMailMsgOK = 2131099739;
    
	public static final int txtOverlayMsg = 2131099696;
    
	public static final int txtSetUiBtn = 2131099763;

	public static final int txtSetUiBtn2 = 2131099767;
	
	public static final int dividerUiBtn = 2131099786;
	
	public static final int txtUiReSetBtn = 2131099787;
	
	public static final int txtUiCloseBtn = 2131099785;
	
	public static final int txtUiMsg = 2131099784;

	public static final int txtUserPolicy = 2131099782;
	
	public static final int txtUserPolicyLink = 2131099779;
	
	public static final int webUserPolicy = 2131099783;
	
	public static final int btnOverlayCancel = 2131099695;
	
	public static final int btnOverlayOK = 2131099697;
	
	public static final int btnStart = 2131099774;
	
	public static final int txtLabelStart = 2131099773;
	
	public static final int btnCreate = 2131099776;
	
	public static final int txtLabelCreate = 2131099775;
	
	public static final int btnLogin = 2131099778;
	
	/**
	 * Bound to CancelClickListener, which calls the host's onLoginCancel.
	 */
	public static final int txtCancelBtn = 2131099734;
	
	/**
	 * Bound to AttemptLoginClickListener, which runs attemptLogin.
	 */
	public static final int txtCreateBtn = 2131099735;
	
    public static final int txtLabelLogin = 2131099777;

	public static final int txtSetUiTitle = 2131099761;

	public static final int txtSetUiMsg = 2131099762;

    public static final int txtSetUiMsg2 = 2131099766;
    
    public static final int txtSetUiMsgTitle2 = 2131099765;
    
    public static final int txtCopyRight = 2131099780;

    public static final int txtTitle = 2131099771;
    
    public static final int txtMsg = 2131099772;
    
    public static final int loParent = 2131099768;
    
    public static final int txtCreateTitle = 2131099724;
    
    public static final int txtUpAddress = 2131099683;

    public static final int txtLoginTitle = 2131099740;
    
	public static final int btnRcmdLine = 2131099684;
    
    public static final int imgIcon = 2131099788;
    
    public static final int txtName = 2131099789;
    
    public static final int txtQRGooglePlay = 2131099688;
    
    public static final int txtQRAppStore = 2131099689;
    
    public static final int btnRcmdEtc = 2131099687;
    
    public static final int btnRcmdEmail = 2131099686;
    
    public static final int btnRcmdSms = 2131099685;
    
    public static final int listOverlay = 2131099806;
    
    public static final int txtProgressTitle = 2131099803;
    
    public static final int txtProgressMsg = 2131099804;
    
    public static final int pgbProgress = 2131099805;
    
    public static final int btnProgressCancel = 2131099807;
    
    public static final int btnProgressOK = 2131099808;
    
    public static final int imgLogo = 2131099770;
    
	public static final int textView3 = 2131099730;

	public static final int txtView2 = 2131099741;

	public static final int com_facebook_picker_activity_circle = 2131099699;

	public static final int com_facebook_picker_checkbox = 2131099702;

	public static final int com_facebook_picker_checkbox_stub = 2131099706;

	public static final int com_facebook_picker_divider = 2131099710;

	public static final int com_facebook_picker_done_button = 2131099709;

	public static final int com_facebook_picker_image = 2131099703;

	public static final int com_facebook_picker_list_section_header = 2131099707;

	public static final int com_facebook_picker_list_view = 2131099698;

	public static final int com_facebook_picker_profile_pic_stub = 2131099704;

	public static final int com_facebook_picker_row_activity_circle = 2131099701;

	public static final int com_facebook_picker_search_text = 2131099715;

	public static final int com_facebook_picker_title = 2131099705;

	public static final int com_facebook_picker_title_bar = 2131099712;

	public static final int com_facebook_picker_title_bar_stub = 2131099711;

	public static final int com_facebook_picker_top_bar = 2131099708;

	public static final int com_facebook_search_bar_view = 2131099714;

	public static final int com_facebook_usersettingsfragment_login_button = 2131099718;

	public static final int com_facebook_usersettingsfragment_logo_image = 2131099716;

	public static final int com_facebook_usersettingsfragment_profile_name = 2131099717;

	public static final int com_facebook_login_activity_progress_bar = 2131099700;

	public static final int picker_subtitle = 2131099713;
}
