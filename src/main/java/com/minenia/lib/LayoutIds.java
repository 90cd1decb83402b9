/*
 * Holds layout resource ids as int constants that callers pass to LayoutInflater.inflate, and the
 * login screen inflates fragment_login. Each field is a static final int set from a literal, so
 * Java copies the value into every class that reads it, and changing a number here takes effect
 * there only after those classes are recompiled.
 */
package com.minenia.lib;

public final class LayoutIds {
	
    public static final int fragment_create = 2130903060;

    public static final int fragment_userinfo = 2130903066;

	/**
	 * Inflated by LoginFragment.onCreateView; the layout must contain every view that fragment
	 * looks up through ViewIds, or the lookup returns null and the next call on that view throws.
	 */
	public static final int fragment_login = 2130903061;

	public static final int fragment_set_userinfo = 2130903064;

	public static final int fragment_start = 2130903065;

	public static final int activity_start = 2130903044;

	public static final int activity_recommend = 2130903042;

	public static final int overlayer = 2130903070;

	public static final int overlayer_list_item = 2130903071;
    
    public static final int com_facebook_usersettingsfragment = 2130903058;
    
    public static final int com_facebook_search_bar_layout = 2130903057;
    
    public static final int com_facebook_placepickerfragment_list_row = 2130903056;
    
    public static final int com_facebook_placepickerfragment = 2130903055;
    
    public static final int com_facebook_picker_title_bar_stub = 2130903054;
    
    public static final int com_facebook_picker_title_bar = 2130903053;
    
    public static final int com_facebook_picker_search_box = 2130903052;
    
    public static final int com_facebook_picker_list_section_header = 2130903051;
    
    public static final int com_facebook_picker_list_row = 2130903050;
    
    public static final int com_facebook_picker_image = 2130903049;
    
    public static final int com_facebook_picker_checkbox = 2130903048;
    
    public static final int com_facebook_picker_activity_circle_row = 2130903047;
    
    public static final int com_facebook_login_activity_layout = 2130903046;
    
    public static final int com_facebook_friendpickerfragment = 2130903045;
    
    public static final int item_share_list = 2130903067;
}
