/*
 * Holds fixed integer string-resource IDs that code passes to getString, as SetUserInfoFragment
 * does for its validation messages. The values are literals, so each must equal the ID the
 * packaged resources give that string; a stale value makes getString return a different string or
 * throw Resources.NotFoundException. The constants fall into groups by prefix: com_facebook_
 * entries, com_minenia_lib_api_ messages for status, connection and API errors, and minenia_lib_
 * entries for the start, account, recommend, mail and setting texts.
 */
package com.minenia.lib;

/**
 * Every member is a static final int with a literal value, so Java inlines them at each use: a
 * caller compiled against an older copy keeps the old numbers until it is recompiled.
 */
public final class StringResources {

	/**
	 * The com_facebook_ values are declared out of numeric order, e.g. choose_friends comes before
	 * the smaller dialogloginactivity_ok_button value. A new entry's value therefore cannot be
	 * taken from its neighbour and has to come from the resource table.
	 */
	public static final int com_facebook_choose_friends=2131296271;

	public static final int com_facebook_dialogloginactivity_ok_button=2131296256;

	public static final int com_facebook_internet_permission_error_message=2131296275;

	public static final int com_facebook_internet_permission_error_title=2131296274;

	public static final int com_facebook_loading=2131296273;

	public static final int com_facebook_loginview_cancel_action=2131296262;

	public static final int com_facebook_loginview_log_in_button=2131296258;

	public static final int com_facebook_loginview_log_out_action=2131296261;

	public static final int com_facebook_loginview_log_out_button=2131296257;

	public static final int com_facebook_loginview_logged_in_as=2131296259;

	public static final int com_facebook_loginview_logged_in_using_facebook=2131296260;

	public static final int com_facebook_logo_content_description=2131296263;

	public static final int com_facebook_nearby=2131296272;

	public static final int com_facebook_picker_done_button_text=2131296270;

	public static final int com_facebook_placepicker_subtitle_catetory_only_format=2131296268;

	public static final int com_facebook_placepicker_subtitle_format=2131296267;

	public static final int com_facebook_placepicker_subtitle_were_here_only_format=2131296269;

	public static final int com_facebook_requesterror_password_changed=2131296278;

	public static final int com_facebook_requesterror_permissions=2131296280;

	public static final int com_facebook_requesterror_reconnect=2131296279;

	public static final int com_facebook_requesterror_relogin=2131296277;

	public static final int com_facebook_requesterror_web_login=2131296276;

	public static final int com_facebook_usersettingsfragment_log_in_button=2131296264;

	public static final int com_facebook_usersettingsfragment_logged_in=2131296265;

	public static final int com_facebook_usersettingsfragment_not_logged_in=2131296266;



	/**
	 * This connecting message is kept apart from the error entries, yet its value lies inside
	 * their range, so a change to either block has to be checked against the other for clashes.
	 */
	public static final int com_minenia_lib_api_conecting_msg=2131296288;


	/**
	 * The ERR_API_ entries are listed by name rather than by value, e.g. ERR_API_ALPHA is declared
	 * before ERR_API_APP_ID yet holds the larger number. Names such as SUTEKI_NOT_DELTE must be
	 * referenced exactly as spelled.
	 */
	public static final int com_minenia_lib_api_ERR_API_ALPHA=2131296303;

	public static final int com_minenia_lib_api_ERR_API_APP_ID=2131296290;

	public static final int com_minenia_lib_api_ERR_API_BOOK_NOT_EXIST=2131296317;

	public static final int com_minenia_lib_api_ERR_API_BOOK_NOT_OPEN=2131296318;

	public static final int com_minenia_lib_api_ERR_API_BOOK_NOT_WRITE=2131296319;

	public static final int com_minenia_lib_api_ERR_API_BOOK_PSWD=2131296321;

	public static final int com_minenia_lib_api_ERR_API_BOOK_TIMER=2131296320;

	public static final int com_minenia_lib_api_ERR_API_CHIP_NOT_DELETE=2131296324;

	public static final int com_minenia_lib_api_ERR_API_CHIP_NOT_EXIST=2131296322;

	public static final int com_minenia_lib_api_ERR_API_CHIP_NOT_OPEN=2131296323;

	public static final int com_minenia_lib_api_ERR_API_CHIP_NO_THUMBNAIL=2131296325;

	public static final int com_minenia_lib_api_ERR_API_CHIP_X_MARKING=2131296326;

	public static final int com_minenia_lib_api_ERR_API_COMMENT_NOT_DELETE=2131296328;

	public static final int com_minenia_lib_api_ERR_API_COMMENT_NOT_EXIST=2131296327;

	public static final int com_minenia_lib_api_ERR_API_COMMENT_NO_ID=2131296329;

	public static final int com_minenia_lib_api_ERR_API_EMAIL=2131296293;

	public static final int com_minenia_lib_api_ERR_API_EMAIL_LENGTH=2131296300;

	public static final int com_minenia_lib_api_ERR_API_EMAIL_OTHER=2131296301;

	public static final int com_minenia_lib_api_ERR_API_EMAIL_OWN=2131296302;

	public static final int com_minenia_lib_api_ERR_API_FILE_DATA=2131296309;

	public static final int com_minenia_lib_api_ERR_API_FILE_SIZE=2131296311;

	public static final int com_minenia_lib_api_ERR_API_FILE_TYPE=2131296310;

	public static final int com_minenia_lib_api_ERR_API_FILE_UPLOAD=2131296308;

	public static final int com_minenia_lib_api_ERR_API_ID_PWD_PAIR=2131296307;

	public static final int com_minenia_lib_api_ERR_API_IMG_DATA=2131296313;

	public static final int com_minenia_lib_api_ERR_API_IMG_SIZE=2131296315;

	public static final int com_minenia_lib_api_ERR_API_IMG_TYPE=2131296314;

	public static final int com_minenia_lib_api_ERR_API_IMG_UPLOAD=2131296312;

	public static final int com_minenia_lib_api_ERR_API_MINENIA_ID=2131296295;

	public static final int com_minenia_lib_api_ERR_API_NO_USER=2131296316;

	public static final int com_minenia_lib_api_ERR_API_PARAM=2131296291;

	public static final int com_minenia_lib_api_ERR_API_PASSWORD=2131296292;

	public static final int com_minenia_lib_api_ERR_API_PASSWORD_LENGTH=2131296298;

	public static final int com_minenia_lib_api_ERR_API_PASSWORD_REPEAT=2131296306;

	public static final int com_minenia_lib_api_ERR_API_PASSWORD_TYPE=2131296299;

	public static final int com_minenia_lib_api_ERR_API_PHONE=2131296304;

	public static final int com_minenia_lib_api_ERR_API_PHONE_TYPE=2131296305;

	public static final int com_minenia_lib_api_ERR_API_REJECT_USER=2131296294;

	public static final int com_minenia_lib_api_ERR_API_SUTEKI_IS_ON=2131296332;

	public static final int com_minenia_lib_api_ERR_API_SUTEKI_NOT_DELTE=2131296331;

	public static final int com_minenia_lib_api_ERR_API_SUTEKI_NOT_EXIST=2131296330;

	public static final int com_minenia_lib_api_ERR_API_SUTEKI_NO_ID=2131296333;

	public static final int com_minenia_lib_api_ERR_API_SYSTEM=2131296289;

	public static final int com_minenia_lib_api_ERR_API_THEME_ID=2131296296;

	public static final int com_minenia_lib_api_ERR_API_TOKEN=2131296297;

	/**
	 * These ERR_ names have no API_ part, and their values lie below those of the ERR_API_ group,
	 * e.g. ERR_COMMUNICATION against ERR_API_SYSTEM. Code that picks a message by prefix has to
	 * list them separately.
	 */
	public static final int com_minenia_lib_api_ERR_COMMUNICATION=2131296283;

	public static final int com_minenia_lib_api_ERR_GENERIC=2131296287;

	public static final int com_minenia_lib_api_ERR_NOT_CONNECTED=2131296284;

	public static final int com_minenia_lib_api_ERR_SERVER=2131296286;

	public static final int com_minenia_lib_api_ERR_TIMEOUT=2131296285;

	/**
	 * The two STATUS_ entries hold the smallest values in the api block, although they are
	 * declared last.
	 */
	public static final int com_minenia_lib_api_STATUS_BAD_REQUEST=2131296281;

	public static final int com_minenia_lib_api_STATUS_EX_ERROR=2131296282;


	/**
	 * app_name is the one entry here without a group prefix; its value sits between the api block
	 * and the minenia_lib_ block.
	 */
	public static final int app_name=2131296334;


	/**
	 * Declaration order again differs from value order in this block, e.g. start_create_btn is
	 * declared before start_create_btn_msg but holds the larger value.
	 */
	public static final int minenia_lib_copy_right=2131296335;
	public static final int minenia_lib_start_catch=2131296337;
	public static final int minenia_lib_start_cancel_btn=2131296352;
	public static final int minenia_lib_start_create_btn=2131296342;
	public static final int minenia_lib_start_create_btn_msg=2131296341;
	public static final int minenia_lib_start_create_done_msg=2131296363;
	public static final int minenia_lib_start_create_done_title=2131296362;
	public static final int minenia_lib_start_create_email=2131296358;
	public static final int minenia_lib_start_create_msg=2131296355;
	public static final int minenia_lib_start_create_msg_email=2131296356;
	public static final int minenia_lib_start_create_password=2131296359;
	public static final int minenia_lib_start_create_password_hint1=2131296360;
	public static final int minenia_lib_start_create_password_hint2=2131296361;
	public static final int minenia_lib_start_create_phone=2131296357;
	public static final int minenia_lib_start_create_title=2131296354;
	public static final int minenia_lib_start_entry_btn=2131296340;
	public static final int minenia_lib_start_entry_msg=2131296339;
	public static final int minenia_lib_start_login_btn=2131296347;
	public static final int minenia_lib_start_login_exp=2131296353;
	public static final int minenia_lib_start_login_id=2131296349;
	public static final int minenia_lib_start_login_id_land=2131296350;
	public static final int minenia_lib_start_login_msg=2131296346;
	public static final int minenia_lib_start_login_pwd=2131296351;
	public static final int minenia_lib_start_login_title=2131296348;
	public static final int minenia_lib_start_setui_btn=2131296343;
	public static final int minenia_lib_start_setui_btn2=2131296344;
	public static final int minenia_lib_start_setui_msg=2131296365;
	public static final int minenia_lib_start_setui_msg2=2131296367;
	public static final int minenia_lib_start_setui_title=2131296364;
	public static final int minenia_lib_start_setui_title2=2131296366;
	public static final int minenia_lib_start_ui_account_not_auth=2131296374;
	public static final int minenia_lib_start_ui_account_null=2131296373;
	public static final int minenia_lib_start_ui_msg_account_done=2131296371;
	public static final int minenia_lib_start_ui_msg_account_error=2131296372;
	public static final int minenia_lib_start_ui_msg_account_not_auth=2131296370;
	public static final int minenia_lib_start_ui_msg_account_null=2131296369;
	public static final int minenia_lib_start_ui_re_setui_btn=2131296376;
	public static final int minenia_lib_start_ui_setui_btn=2131296375;
	public static final int minenia_lib_start_ui_title=2131296368;
	public static final int minenia_lib_start_user_agent=2131296336;
	public static final int minenia_lib_start_userpolicy=2131296345;
	public static final int minenia_lib_start_wellcome=2131296338;
	/**
	 * These report, recommend and mail entries are written with spaces around the equals sign,
	 * unlike the block above. recommend_send is declared after the two mail entries even though
	 * its value is lower.
	 */
	public static final int minenia_lib_report_violation = 2131296391;
	public static final int minenia_lib_recommend_msg = 2131296392;
	public static final int minenia_lib_recommend_line = 2131296393;
	public static final int minenia_lib_recommend_sms = 2131296394;
	public static final int minenia_lib_recommend_email = 2131296395;
	public static final int minenia_lib_recommend_etc = 2131296396;
	public static final int minenia_lib_recommend_qr_gp = 2131296397;
	public static final int minenia_lib_recommend_qr_ap = 2131296398;
	public static final int minenia_lib_send_mail_subject = 2131296400;
	public static final int minenia_lib_send_mail_body = 2131296401;

	public static final int minenia_lib_recommend_send = 2131296399;

	/**
	 * SetUserInfoFragment.validateInput reads ERR_ID_NULL and ERR_ID_FORMAT for the login ID
	 * label; ERR_ID_FORMAT covers both an invalid e-mail and a phone number that toE164Phone
	 * cannot convert.
	 */
	public static final int minenia_lib_start_ERR_EMAIL_FORMAT = 2131296385;
	public static final int minenia_lib_start_ERR_EMAIL_NULL = 2131296384;
	public static final int minenia_lib_start_ERR_ID_FORMAT = 2131296386;
	public static final int minenia_lib_start_ERR_ID_NULL = 2131296387;
	public static final int minenia_lib_start_ERR_NO_PHONENO = 2131296378;
	public static final int minenia_lib_start_ERR_PHONENO = 2131296377;
	public static final int minenia_lib_start_ERR_NOT_MATCH_PHONENO = 2131296379;
	/**
	 * These four fill the password label in validateInput, in the order PWD1_NULL or PWD_FORMAT,
	 * then PWD2_NULL or PWD_NOT_CORECT. Renaming one breaks that method, and changing a value
	 * changes the text it shows.
	 */
	public static final int minenia_lib_start_ERR_PWD1_NULL = 2131296380;
	public static final int minenia_lib_start_ERR_PWD2_NULL = 2131296381;
	public static final int minenia_lib_start_ERR_PWD_NOT_CORECT = 2131296382;
	public static final int minenia_lib_start_ERR_PWD_FORMAT = 2131296383;

	/**
	 * The setting_ entries use the spelling rgeistry as it stands, so any reference must match it
	 * exactly; account_done holds the highest value in this class.
	 */
	public static final int minenia_lib_start_setting_rgeistry_title = 2131296388;
	public static final int minenia_lib_start_setting_rgeistry_summary = 2131296389;
	public static final int minenia_lib_start_setting_account_done = 2131296390;
}
