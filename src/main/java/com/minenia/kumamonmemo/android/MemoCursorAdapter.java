/*
 * Binds memo rows from a cursor into recycled MemoItemView rows and groups them under year.month
 * and day headers. getView first reads the previous row's create date into the last* fields. It
 * then moves the shared cursor to the requested row and shows a header only where the year, month
 * or day differs from that previous row. Column indexes are looked up per cursor, in the
 * constructor and again in swapCursor, so getView reads every column by index. Each row's identity
 * is copied onto its item view, and the row at selectedPosition keeps its menu open.
 */
package com.minenia.kumamonmemo.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.Calendar;

import com.evrofen.lib.base.FormatUtils;
import com.evrofen.lib.base.LogHelper;

public class MemoCursorAdapter extends SimpleCursorAdapter { 
	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * Reused for every row; it is set from a create date in milliseconds and read in the device's
	 * default time zone.
	 */
	private Calendar calendar;
	/**
	 * Cleared and refilled for each year.month header instead of building a new string builder per
	 * row.
	 */
	private StringBuilder dateBuilder;

	private long createDate;
	/**
	 * Year, month (1 to 12) and day of the row before the one being bound; all zero when there is
	 * no previous row.
	 */
	private int lastYear, lastMonth, lastDay;
	private byte[] thumbnail;
	private String imagePath;

	private MemoItemListener memoItemListener;
	private Cursor cursor;

	/**
	 * List position whose item menu stays open; the constructor sets -1, which matches no row.
	 */
	public long selectedPosition;

	public int createDateIndex;

	private int idIndex;
	private int chipIdIndex;
	private int textIndex;
	private int thumbnailIndex;
	private int imagePathIndex;
	private int updateDateIndex;
	private int syncFlagIndex;

	public MemoCursorAdapter(Context context, Cursor cursor, MemoItemListener listener) {
		// Flags 0 registers no content observer. getView below inflates and fills each row itself,
		// so these from and to arrays are not what binds the rows it returns.
		super(context, R.layout.list_item_layout, cursor, new String[] {"_id", "chip_id",
				"text_string", "thumnbail", "image_path", "create_date",
				"up_date", "sync_flag"}, new int[] {R.id.loMemoItem, R.id.loMemoItem, R.id.txtMemoItemText, 
			R.id.imgMemoItemPict, R.id.loMemoItem, R.id.txtMemoItemDate, R.id.txtMemoItemDate, R.id.loMemoItem}, 0);

		this.context = context;
		this.memoItemListener = listener;

		this.inflater = LayoutInflater.from(this.context);
		this.cursor = cursor;
		// Runs after the field is assigned because the lookups read this.cursor. A null cursor
		// leaves every index at 0.
		updateColumnIndexes(this.cursor);
		calendar = Calendar.getInstance();
		dateBuilder = new StringBuilder();
		lastYear = 0; lastMonth = 0; lastDay = 0;
		selectedPosition = -1;
	}	

	@Override
	public Cursor swapCursor(Cursor c) {
		// Kept in step with the adapter's cursor so getView and the index lookup read the new one.
		// The last-date fields are cleared because they described rows of the old cursor.
		cursor = c;
		updateColumnIndexes(cursor);
		lastYear = 0; lastMonth = 0; lastDay = 0;
		return super.swapCursor(c);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LogHelper.log("MemoCursor getView", position);

		// The previous row's date decides whether the month and day headers are shown
		if(position > 0 && cursor.moveToPosition(position - 1)) {
			calendar.setTimeInMillis(cursor.getLong(createDateIndex));
			lastYear = calendar.get(Calendar.YEAR);
			lastMonth = calendar.get(Calendar.MONTH) + 1;
			lastDay = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			lastYear = 0; lastMonth = 0; lastDay = 0;
		}

		// Reading the previous row moved the cursor, so it must be moved back here. A position the
		// cursor cannot reach returns null instead of a view.
		if(!cursor.moveToPosition(position))
			return null;

		MemoItemView itemView;
		MemoViewHolder viewHolder;
		int year, month, day;

		// A new row is inflated once, and its child views are cached in a holder on the tag.
		// Recycled rows take the holder back, so the listener is set only at inflation.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_layout, null);
			viewHolder = new MemoViewHolder(this);
			viewHolder.layout = view.findViewById(R.id.loBalloon);
			viewHolder.thumbnailView = view.findViewById(R.id.imgMemoItemPict);
			viewHolder.textView = view.findViewById(R.id.txtMemoItemText);
			viewHolder.timeView = view.findViewById(R.id.txtMemoItemTime);
			viewHolder.dateView = view.findViewById(R.id.txtMemoItemDate);
			viewHolder.yearMonthView = view.findViewById(R.id.txtMemoItemYearMonth);
			view.setTag(viewHolder);
			itemView = (MemoItemView) view;
			itemView.setListener(memoItemListener);
		} else {
			viewHolder = (MemoViewHolder) view.getTag();
			itemView = (MemoItemView) view;
		}

		createDate = cursor.getLong(createDateIndex);
		calendar.setTimeInMillis(createDate);
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1 so it compares with lastMonth.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		// Position 0 always shows this header. If the previous row has the same year and month,
		// the header is hidden. A change of month shows year.month without padding, so the third
		// month reads as the year followed by ".3".
		if(position > 0 && lastYear == year && lastMonth == month) {
			viewHolder.yearMonthView.setVisibility(View.GONE);
		} else {
			dateBuilder.setLength(0);
			dateBuilder.append(year).append(".").append(month);
			viewHolder.yearMonthView.setText(dateBuilder.toString());
			viewHolder.yearMonthView.setVisibility(View.VISIBLE);
		}

		// The day header is hidden only when all three parts are equal, so the same day number in
		// another month still shows it.
		if(position > 0 && lastYear == year && lastMonth == month && lastDay == day) {
			viewHolder.dateView.setVisibility(View.GONE);
		} else {
			viewHolder.dateView.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
			int icon = 0;
			// Picks the weekday icon drawn to the right of the day number; the icon stays 0 only
			// if no case matches.
			switch(calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY : icon = R.drawable.sun; break;
			case Calendar.MONDAY : icon = R.drawable.mon; break;
			case Calendar.TUESDAY : icon = R.drawable.tue; break;
			case Calendar.WEDNESDAY : icon = R.drawable.wed; break;
			case Calendar.THURSDAY : icon = R.drawable.thu; break;
			case Calendar.FRIDAY : icon = R.drawable.fri; break;
			case Calendar.SATURDAY : icon = R.drawable.sat; break;
			}
			if(icon > 0)
				viewHolder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
			viewHolder.dateView.setVisibility(View.VISIBLE);
		}
		// The time of day is shown on every row, even when both headers are hidden.
		viewHolder.timeView.setText(FormatUtils.formatTime(createDate));

		viewHolder.textView.setText(cursor.getString(textIndex));
		imagePath = cursor.getString(imagePathIndex);
		// A row without an image path clears the bitmap, so a recycled view does not keep another
		// row's picture.
		if(TextUtils.isEmpty(imagePath)) {
			viewHolder.thumbnailView.setImageBitmap(null);
			viewHolder.thumbnailView.setVisibility(View.GONE);
			viewHolder.textView.setVisibility(View.VISIBLE);
		} else {
			// With an image path, the thumbnail blob is decoded into a bitmap on each bind.
			thumbnail = cursor.getBlob(thumbnailIndex);
			if(thumbnail != null) {
				viewHolder.thumbnailView.setImageBitmap(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));
			} 
			viewHolder.thumbnailView.setVisibility(View.VISIBLE);
			// Reads the text set just above, so a picture row with empty text shows the picture
			// alone.
			if(TextUtils.isEmpty(viewHolder.textView.getText())) {
				viewHolder.textView.setVisibility(View.GONE);
			} else {
				viewHolder.textView.setVisibility(View.VISIBLE);
			}
		}

		// The row's identity is copied onto the view for the listener, with its list position.
		itemView.dbId = cursor.getLong(idIndex);
		itemView.chipId = cursor.getLong(chipIdIndex);
		itemView.createDate = cursor.getLong(createDateIndex);
		itemView.imagePath = cursor.getString(imagePathIndex);
		itemView.status = cursor.getInt(syncFlagIndex);
		itemView.position = position;

		// Every bound row sets its menu state, since a recycled view may still show the menu of
		// the row it held before.
		if(selectedPosition == position) {
			itemView.showMenuFixed();
		} else {
			itemView.hideMenuWithoutNotify(false);
		}
		return itemView;
	}

	/**
	 * Resolves each column name to its index; getColumnIndex gives -1 for a column the cursor
	 * lacks.
	 */
	private void updateColumnIndexes(Cursor cursor) {
		if(cursor != null) {
			idIndex = this.cursor.getColumnIndex("_id");
			chipIdIndex = this.cursor.getColumnIndex("chip_id");
			textIndex = this.cursor.getColumnIndex("text_string");
			thumbnailIndex = this.cursor.getColumnIndex("thumnbail");
			imagePathIndex = this.cursor.getColumnIndex("image_path");
			createDateIndex = this.cursor.getColumnIndex("create_date");
			updateDateIndex = this.cursor.getColumnIndex("up_date");
			syncFlagIndex = this.cursor.getColumnIndex("sync_flag");
		}
	}

}
