/*
 * Compound memo item: inflates a balloon with an action menu beneath it and wires child listeners
 * that all call back into this view. A long press toggles the menu, showMenu slides it open,
 * hideMenu closes it with or without animation and reports onEditEnd, and hideMenuWithoutNotify
 * closes it silently. The expanded flag is the state those listeners and dispatchTouchEvent read,
 * and status 1 picks the ok balloon background whenever the menu closes.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrofen.lib.base.HeightAnimation;

/**
 * 大きな吹き出し型のメモアイテム
 * 長押しで拡張メニューが出る
 */
public class MemoItemView extends LinearLayout implements View.OnLongClickListener
{
	/**
	 * May be null; each use checks before calling.
	 */
	MemoItemListener listener;
	BalloonLayout balloon;
	private LinearLayout expandMenu;
	private Button copyButton;
	private float density;
	private HeightAnimation expandAnimation;
	private HeightAnimation collapseAnimation;
	/**
	 * Set by ItemLongClickListener and cleared by ItemTouchListener on the next up or cancel.
	 */
	boolean longPressed;
	public long dbId;
	public long chipId;
	public long createDate;
	public String imagePath;
	/**
	 * Only the value 1 is tested, choosing the ok background.
	 */
	public int status;
	public int position;
	public boolean expanded;
	
	public void setListener(MemoItemListener l){
		listener = l;
	}
	
	public MemoItemView(Context context) {
		this(context, null);
		
	}
	
	public MemoItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		

		
	}
	
	public MemoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		LayoutInflater inflater= LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.memo_item_layout, this, true);
		balloon = (BalloonLayout) v.findViewById(R.id.loBalloon);
		expandMenu = (LinearLayout) v.findViewById(R.id.loExpandMenu);
		ImageView thumbnail = (ImageView) v.findViewById(R.id.imgMemoItemPict);
		ImageButton cancel = (ImageButton) v.findViewById(R.id.ibtExpandCancelBtn);
		Button editButton = (Button) v.findViewById(R.id.btnExpandEdit);
		Button shareButton = (Button) v.findViewById(R.id.btnExpandShare);
		Button deleteButton = (Button) v.findViewById(R.id.btnExpandDelete);
		copyButton = (Button) v.findViewById(R.id.btnExpandCopy);
		TextView textView = (TextView) v.findViewById(R.id.txtMemoItemText);
		
		density = getResources().getDisplayMetrics().density;
		// 64 dp in pixels, e.g. 128 at density 2.0. hideMenu runs expandAnimation and showMenu
		// runs collapseAnimation; both take the same two heights in opposite order.
		expandAnimation = new HeightAnimation(expandMenu, (int) (density * 64), 0, 300);
		collapseAnimation = new HeightAnimation(expandMenu, 0, (int) (density * 64), 300);
		collapseAnimation.setAnimationListener(new AnimationEndListener(this));
		// The listener is still null here, so starting collapsed sends no onEditEnd.
		hideMenu(false);
		
		// The root and the text view both reach onLongClick; only the text path also sets
		// longPressed.
		v.setOnLongClickListener(this);
		v.setOnClickListener(new ItemClickListener(this, thumbnail));
		textView.setOnLongClickListener(new ItemLongClickListener(this));
		textView.setOnTouchListener(new ItemTouchListener(this));
		cancel.setOnClickListener(new HideMenuClickListener(this));
		editButton.setOnClickListener(new EditClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		copyButton.setOnClickListener(new CopyClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Copies expanded into the balloon before every dispatch so it reacts to the current menu
		// state.
		if (expanded){
			balloon.menuExpanded = true;
		} else {
			balloon.menuExpanded = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onLongClick(View v) {
		
		if (expanded) {
			hideMenu(true);
		} else {
			// Requires the view's tag to hold a MemoViewHolder before any long press reaches this
			// branch.
			MemoViewHolder holder = (MemoViewHolder) this.getTag();
			// The copy action is hidden for memos with no text.
			if (TextUtils.isEmpty(holder.textView.getText())){
				copyButton.setVisibility(View.GONE);
			} else {
				copyButton.setVisibility(View.VISIBLE);
			}
			showMenu();
		}
		
		return true;
	}
	
	public void showMenu() {
		balloon.setBackgroundResource(R.drawable.fukidashi_press);
		expandMenu.setVisibility(View.VISIBLE);
		// Skipping the animation when already open avoids replaying it on repeat calls.
		if (!expanded) {
			expandMenu.startAnimation(collapseAnimation);
		}
		expanded = true;
	}
	
	/**
	 * Opens at full height immediately, with no animation and no check of expanded.
	 */
	public void showMenuFixed() {
		balloon.setBackgroundResource(R.drawable.fukidashi_press);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (density * 64));
		expandMenu.setLayoutParams(params);
		expandMenu.setVisibility(View.VISIBLE);
		expanded = true;
	}
	
	public void hideMenu(boolean animated) {
		// The animated path leaves the height to the animation; the other path forces the height
		// to 0 at once.
		if (animated) {
			expandMenu.startAnimation(expandAnimation);
			expandMenu.setVisibility(View.INVISIBLE);
		} else {
			expandMenu.setVisibility(View.INVISIBLE);
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					 0);
			expandMenu.setLayoutParams(params);
		}
		if (status == 1) {
			balloon.setBackgroundResource(R.drawable.fukidashi_ok_selector);
		} else {
			balloon.setBackgroundResource(R.drawable.fukidashi_selector);
		}
		expanded = false;

		// Notified only after expanded is false, so the listener sees the closed state.
		if (listener != null) {
			listener.onEditEnd(this);
		}
	}

	/**
	 * Same steps as hideMenu but without onEditEnd.
	 */
	public void hideMenuWithoutNotify(boolean animated) {
		if (animated) {
			expandMenu.startAnimation(expandAnimation);
			expandMenu.setVisibility(View.INVISIBLE);
		} else {
			expandMenu.setVisibility(View.INVISIBLE);
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					 0);
			expandMenu.setLayoutParams(params);
		}
		if (status == 1) {
			balloon.setBackgroundResource(R.drawable.fukidashi_ok_selector);
		} else {
			balloon.setBackgroundResource(R.drawable.fukidashi_selector);
		}
		expanded = false;

	}
	
}
