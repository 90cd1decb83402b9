/*
 * Shows the memo list with one editor below it, used to write a new memo or change one picked from
 * the list, plus search, sync and image attachment. Loader 0 queries DBProvider for memos not
 * marked deleted, optionally filtered by the search text, and feeds the cursor adapter. Loader 1,
 * handled by MemoSaveCallbacks, writes a copy of the shared memo field. List items report taps
 * through MemoItemListener, and small listener classes call back into the package-visible fields
 * and methods. Camera and gallery results, and text or images shared from other apps, load into
 * memo before a save.
 */
package com.minenia.kumamonmemo.android;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.evrofen.lib.base.ImageFileUtils;
import com.evrofen.lib.base.LogHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.Locale;

/**
 * 熊モモリスト表示Fragment
 */
public class MemoListFragment extends Fragment implements
    LoaderManager.LoaderCallbacks , SearchView.OnCloseListener, SearchView.OnQueryTextListener,
    MemoItemListener {

    /**
     * Set in onAttach, and used for system services, the image directory, sync requests and
     * analytics.
     */
    KumamonMemoApp app;
    ListView listView;
    /**
     * Created in onAttach with no cursor; loader 0 supplies the cursor once its query finishes.
     */
    MemoCursorAdapter adapter;
    FrameLayout editFrame;
    /**
     * Its tag holds the list item being edited, or null for a new memo, and MemoSaveCallbacks
     * reads it after a save.
     */
    EditText memoEdit;
    ImageButton saveButton;
    ImageButton cameraButton;
    LinearLayout imageSelectBox;
    Button cancelImageButton;

    /**
     * Package-visible because the scroll listener updates the title only while this item is
     * visible.
     */
    MenuItem searchMenuItem;
    private MenuItem syncMenuItem;
    private SearchView searchView;

    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_GET_CAMERA = 1000;
    private static final int REQUEST_PICK_GALLARY = 1001;
    private Uri cameraUri;
    /**
     * Runs from 1 to 5 in cycleListBackground and is reset to 1 each time the view is created.
     */
    private int backgroundIndex;
    /**
     * The active filter text, or null for the full list; it decides loader 0's query argument.
     */
    private String searchQuery;
    /**
     * Holds arguments carrying a share from another app until onResume saves them, then is cleared
     * so the share is saved once.
     */
    private Bundle pendingArguments;
    /**
     * The single memo that the editor, the image methods and saveMemo all write to; loader 1
     * receives a clone, never this object.
     */
    MemoData memo;
    /**
     * The list item whose inline edit is in progress, or null when none is.
     */
    public MemoItemView editingView;
    private LoaderManager.LoaderCallbacks memoLoaderCallbacks = new MemoSaveCallbacks(this);
    /**
     * Used to format the month and year shown in the action bar while scrolling.
     */
    Locale locale;
    private Button takePhotoButton;
    private Button pickGalleryButton;

    public MemoListFragment() {
    }

    /**
     * 引数指定が可能なインスタンス生成メソッド
     */
    public static MemoListFragment newInstance(Bundle arguments) {
        MemoListFragment fragment = new MemoListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records the first visible row and its top offset in pixels, and leaves both at 0 when
        // the list or its first child does not exist.
        int listPos = 0;
        int listY = 0;
        if(listView != null) {
            listPos = listView.getFirstVisiblePosition();
            if(listView.getChildAt(0) != null) {
                listY = listView.getChildAt(0).getTop();
            }
        }
        // The memo and cameraUri are read back in onCreateView when the fragment is recreated.
        outState.putParcelable("memo", memo);
        outState.putParcelable("cameraUri", cameraUri);
        outState.putInt("listPos", listPos);
        outState.putInt("listOffsetY", listY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not run, and the sync and search items
        // would not appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_memo_list, container, false);
        listView = (ListView) v.findViewById(R.id.lstMemo);
        editFrame = (FrameLayout) v.findViewById(R.id.loEditFrame);
        imageSelectBox = (LinearLayout) v.findViewById(R.id.loImgSelectBox);

        cancelImageButton = (Button) v.findViewById(R.id.btnImgCancel);
        cancelImageButton.setOnClickListener(new CancelImageClickListener(this));

        takePhotoButton = (Button) v.findViewById(R.id.btnShotCamera);
        takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));

        pickGalleryButton = (Button) v.findViewById(R.id.btnPickGallery);
        pickGalleryButton.setOnClickListener(new PickGalleryClickListener(this));

        saveButton = (ImageButton) v.findViewById(R.id.ibtMemoSave);
        saveButton.setOnClickListener(new SaveClickListener(this));
        cameraButton = (ImageButton) v.findViewById(R.id.ibtMemoImgSelect);
        cameraButton.setOnClickListener(new ImageSelectToggleListener(this));
        memoEdit = (EditText) v.findViewById(R.id.edMemoBox);
        // Editing state and the background index start fresh on every view creation, including
        // after a restore.
        editingView = null;
        backgroundIndex = 1;
        searchQuery = null;
        // Only a fresh start takes the arguments as a pending share. After a restore, the memo
        // text and thumbnail come from saved state, and the arguments are not handled again.
        if(savedInstanceState == null) {
            memo  = new MemoData();
            pendingArguments = getArguments();
        }
        else {
            memo = (MemoData)savedInstanceState.getParcelable("memo");
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            if(memo.text != null) {
                memoEdit.setText(memo.text);
            }
            if(memo.thumbnail != null) {
                cameraButton.setImageBitmap(memo.thumbnail);
            }
            else {
                cameraButton.setImageResource(R.drawable.ic_camera_off);
            }
            pendingArguments = null;
        }

        listView.setOnScrollListener(new MemoListScrollListener(this));
        locale= Locale.getDefault();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.memo_list_fragment, menu);
        syncMenuItem = menu.findItem(R.id.action_sync);
        searchMenuItem = menu.findItem(R.id.searchView);
        searchView = (SearchView)searchMenuItem.getActionView();
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getString(R.string.hint_search));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // While the search field has focus, the memo editor is hidden.
        searchView.setOnQueryTextFocusChangeListener(new EditFocusChangeListener(this));

        // The search view starts collapsed. If a filter is still active, onClose clears it and
        // reloads the full list so the list matches the empty field.
        searchView.setIconified(true);
        if(searchQuery != null) {
            onClose();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MainActivity mainActivity = (MainActivity)getActivity();
        // Sync and search are hidden while the activity locks the menu or its drawer is open.
        // Otherwise search is shown, and sync is shown only when the app has sync enabled.
        if(mainActivity != null && (mainActivity.menuLocked || mainActivity.drawerFragment.isDrawerOpen()) ) {
            syncMenuItem.setVisible(false);
            searchMenuItem.setVisible(false);
        }
        else {
            syncMenuItem.setVisible(app.syncEnabled);
            searchMenuItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()) {
            case R.id.action_sync:
                MainActivity mainActivity = (MainActivity) getActivity();
                if(mainActivity != null) {
                    mainActivity.startSync(0L);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Activityへのアタッチ時にアプリとアダプタを取得する
     * @param activity 関連付けたいActivity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (KumamonMemoApp)activity.getApplication();
        adapter = new MemoCursorAdapter(activity, null,this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = null;
        if(searchQuery != null) {
            args = new Bundle();
            args.putString("query", searchQuery);
        }
        LoaderManager manager = getLoaderManager();
        // Loader 0 lists memos through this fragment, and loader 1 saves through
        // memoLoaderCallbacks. After recreation, initLoader reconnects to an existing loader
        // rather than starting a new one.
        manager.initLoader(0,args,this);
        manager.initLoader(1,null,memoLoaderCallbacks);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // ギャラリーからの選択
            case REQUEST_PICK_GALLARY:
                // Only a successful pick that returns a uri loads an image.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    loadImageFromUri(data.getData());
                }
                break;
            // カメラからの選択
            case REQUEST_GET_CAMERA:
                LogHelper.log("onActivityResult REQUEST_GET_CAMERA", cameraUri);
                // The camera was told to write to cameraUri, so that file is checked first.
                if (resultCode == Activity.RESULT_OK && cameraUri != null) {
                    File imageFile = new File(cameraUri.getPath());
                    if(imageFile.exists()) {
                        LogHelper.log("onActivityResult REQUEST_GET_CAMERA", "file:" + imageFile.getPath());
                        // A matching second copy of the photo is removed from the media store
                        // before this file is scanned in as a JPEG.
                        deleteMediaStoreEntry(imageFile.getPath());
                        loadImageFromPath(imageFile.getPath());
                        MediaScannerConnection.scanFile(app.getApplicationContext(),new String[]{imageFile.getPath()},new String[]{"image/jpeg"}, null);
                    }
                    else {
                        // When the file was not written, a uri returned in the result is used
                        // instead; with neither, an error toast appears.
                        if(data != null && data.getData() != null) {
                            LogHelper.log("onActivityResult REQUEST_GET_CAMERA", "data:" + data.getData());
                            loadImageFromUri(data.getData());
                        }
                        else {
                            Toast.makeText(app.getApplicationContext(), R.string.error_take_picture, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("KumamonMemo MemoListFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handled here, after the views and both loaders are set up, because handleIncomingShare
        // saves straight away through loader 1.
        if(pendingArguments != null) {
            handleIncomingShare(pendingArguments);
        }
    }

    /////////////////////////////////////////////////////////////////
    // メインストリーム

    // 入力データのクリア
    public void resetEditor(MemoItemView itemView) {
        // Clears the editor and the memo after a save or when editing ends. The adapter's
        // selection is cleared only while it still points at itemView's position, so a selection
        // made for another item stays.
        cameraButton.setImageResource(R.drawable.ic_camera_off);
        memoEdit.getText().clear();
        memoEdit.setTag(null);
        memo.clear();
        if(itemView != null && adapter != null && adapter.selectedPosition == itemView.position) {
            adapter.selectedPosition = -1;
        }
    }

    // カメラの呼び出し
    final void launchCamera() {
        // Each shot gets a new file name. cameraUri is kept, and saved with the screen, because the
        // result intent is not used to find it.
        File imageFile = new File(app.imageDir.getPath(), ImageFileUtils.newJpegFileName());
        cameraUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // EXTRA_OUTPUT asks the camera app to write the full-size photo to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_GET_CAMERA);
        // The picker box closes as soon as the camera opens.
        imageSelectBox.setVisibility(View.GONE);
    }

    // ギャラリーから画像を選択
    final void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_PICK_GALLARY);
        imageSelectBox.setVisibility(View.GONE);
    }

    // 選択画像のクリア
    final void removeImage() {
        // Clears both the path and the thumbnail, so saveMemo no longer counts the memo as having
        // an image.
        memo.thumbnail = null;
        memo.imagePath = null;
        cameraButton.setImageResource(R.drawable.ic_camera_off);
        imageSelectBox.setVisibility(View.GONE);
    }

    // ImageURIをBitmapに変換
    private void loadImageFromUri(Uri uri) {
        // Resolves the uri to a file path, so that gallery, camera and shared images all pass
        // through loadImageFromPath.
        loadImageFromPath(ImageFileUtils.getPathFromUri(app.getApplicationContext(), uri));
    }

    // Imageパスをbitmapに変換
    private void loadImageFromPath(String path) {
        // The path is kept even when decoding fails, and the thumbnail is fitted within 256 by 256
        // for the camera button.
        memo.imagePath = path;
        memo.thumbnail = ImageFileUtils.fitLoadBitmap(path, 256, 256, 1, false, false);
        // If decoding gives no bitmap, the button falls back to the off icon.
        if(memo.thumbnail != null) {
            cameraButton.setImageBitmap(memo.thumbnail);
        }
        else {
            cameraButton.setImageResource(R.drawable.ic_camera_off);
        }
    }

    // データの保存
    final void saveMemo() {
        LogHelper.log("MemoListFragment saveData()", memo.chipId + "/" + memo.text + " / " + memo.imagePath);
        // Saves only an existing row (dbId not 0), a memo with text, or a memo with an image. For
        // example, a new memo with empty text and no image goes to the else branch, which
        // re-enables the controls that the save click disabled.
        if(memo.dbId != 0 || !TextUtils.isEmpty(memo.text) || memo.thumbnail != null) {
            memo.updateDate = System.currentTimeMillis();
            // createDate 0 marks a new memo, which takes the update time. An active filter might
            // hide the new row, so the filter is cleared, the full list is reloaded, and an open
            // search view is emptied and collapsed.
            if(memo.createDate == 0) {
                memo.createDate = memo.updateDate;
                if(searchQuery != null) {
                    searchQuery = null;
                    getLoaderManager().restartLoader(0, null, this).forceLoad();
                    if (searchView.isIconified() == false) {
                        searchView.setQuery("", false);
                        searchView.onActionViewCollapsed();
                    }
                }
            }
            Bundle args = new Bundle();
            // The loader gets a clone, so later changes to memo, such as the clear in resetEditor,
            // do not touch the save in progress.
            args.putParcelable("memo",(MemoData)memo.clone());
            // restartLoader replaces any earlier save on loader 1, and forceLoad starts the work
            // at once.
            getLoaderManager().restartLoader(1, args, memoLoaderCallbacks).forceLoad();
        }
        else {
            memoEdit.setEnabled(true);
            saveButton.setEnabled(true);
        }
    }

    ////////////////////////////////////////////////////////////
    // Loader stream

    // メモ一覧のロード
    public Loader onCreateLoader(int loaderId, Bundle args) {
        // Builds loader 0's query: the listed columns, rows whose sync_flag is not -1 (the value
        // onDeleteClick sets), oldest first.
        String query = null;
        if(args != null) {
            query = args.getString("query", null);
        }
        String[] projection ={"_id", "chip_id", "create_date", "up_date", "text_string", "thumnbail", "image_path", "sync_flag"};
        String selection = "sync_flag<>-1";
        String[] selectionArgs = null;
        if(!TextUtils.isEmpty(query)) {
            // 検索語はプレースホルダで渡す
            selection += " and text_string LIKE ?";
            // For example, the query cat becomes the argument %cat%, which matches any text
            // containing cat; a % or _ typed by the user still acts as a wildcard.
            selectionArgs = new String[]{"%" + query + "%"};
        }
        String order = "create_date ASC";
        // Without an attached activity there is no context, so no loader is built.
        if(getActivity() == null) {
            return null;
        }
        return new CursorLoader(getActivity(), DBProvider.CONTENT_URI, projection, selection, selectionArgs, order);

    }

    // Loader
    public void onLoadFinished(Loader loader, Object data) {
        swapCursor(loader, (Cursor)data);
    }

    // Loader
    public void onLoaderReset( Loader loader) {
        // Drops the cursor when the loader resets, so the adapter does not keep a cursor the
        // loader is about to close.
        adapter.swapCursor(null);
    }

    // カーソルをアダプタに設定
    public void swapCursor(Loader loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    ////////////////////////////////////////////////////////////
    // Gallery Exclude Tool Stream

    // ギャラリーのフィルター除外
    private void deleteMediaStoreEntry(String path) {
        // Deletes the media store image that looks like a second copy of the photo at path. A
        // candidate must have a different path, a date taken within 5000 ms of the file's modified
        // time, and the same size. Only the newest entry is checked, then the second newest, and
        // if neither matches nothing is deleted.
        File imageFile = new File(path);
        long lastMod = imageFile.lastModified();
        long length = imageFile.length();
        ContentResolver resolver = app.getApplicationContext().getContentResolver();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.SIZE
        };
        String order = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // Sorted newest first, so the first rows are the entries closest to the new shot.
        Cursor cursor = resolver.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, order);
        if( cursor.moveToFirst()) {
            long firstDate = cursor.getLong(2);
            String firstPath = cursor.getString(1);
            long mediaId = cursor.getLong(0);
            long firstSize = cursor.getLong(3);
            // For example, take a file modified at 1,000,000 ms with 2048 bytes. A newest entry at
            // another path, taken at 1,003,000 with 2048 bytes, differs by 3000, which is under
            // 5000, so it matches and the branch is skipped.
            if(path.equals(firstPath) || !(Math.abs(firstDate-lastMod) < 5000.0) || length != firstSize) {
                if(cursor.moveToNext()) {
                    long secondDate = cursor.getLong(2);
                    String secondPath = cursor.getString(1);
                    mediaId = cursor.getLong(0);
                    long secondSize = cursor.getLong(3);
                    if(path.equals(secondPath) || !(Math.abs(secondDate-lastMod) < 5000.0) || length != secondSize) {
                        // An id of 0 means no match, so the delete below is skipped.
                        mediaId = 0;
                    }
                }
                else {
                    mediaId = 0;
                }
            }
            if( mediaId > 0) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
                resolver.delete(uri, null, null);
            }
        }
        cursor.close();
    }

    /////////////////////////////////////////////////////////////
    // Menu Click Stream

    public void onPictureClick(MemoItemView itemView) {
        // Opens the picture in full screen.
        MemoData memo = new MemoData();
        // A fresh MemoData is built, so the editor's memo stays untouched.
        memo.dbId = itemView.dbId;
        memo.chipId = itemView.chipId;
        memo.imagePath = itemView.imagePath;
        Intent intent = new Intent(app.getApplicationContext(), FullPictureActivity.class);
        intent.putExtra("MEMO_DATA", memo);
        startActivity(intent);
    }

    public void onEditClick(MemoItemView itemView){
        // Loads the tapped item into the editor: ids, creation date and image path come from the
        // item, while text and thumbnail come from its view holder.
        MemoViewHolder holder = (MemoViewHolder)itemView.getTag();
        memo.clear();
        memo.dbId = itemView.dbId;
        memo.chipId = itemView.chipId;
        memo.createDate = itemView.createDate;
        memo.imagePath = itemView.imagePath;
        LogHelper.log("MemoListFragment onEditClick", memo.dbId);
        // Only rows stored in the database (dbId above 0) fill the editor; otherwise memo keeps
        // just the copied fields.
        if(memo.dbId > 0) {
            BitmapDrawable drawable = (BitmapDrawable)holder.thumbnailView.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null) {
                    cameraButton.setImageBitmap(bitmap);
                }
            }
            memo.text = holder.textView.getText().toString().trim();
            memoEdit.setText(memo.text);
            // The tag marks the edited item, so that after the save MemoSaveCallbacks can collapse
            // its menu and pass it to resetEditor.
            memoEdit.setTag(itemView);
            memoEdit.requestFocus();
            if(memo.text != null) {
                // Puts the cursor after the last character, then asks for the soft keyboard.
                memoEdit.setSelection(memo.text.length());
            }
            InputMethodManager imm = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
            if( imm  != null ) {
                imm.showSoftInput(memoEdit, 0);
            }
        }
    }

    public void onDeleteClick(MemoItemView itemView){
        // A delete is sent through loader 1 as a memo with syncFlag -1. Loader 0's query excludes
        // that value, and MemoSaveCallbacks reports a failure with the delete error.
        memo.clear();
        memo.dbId = itemView.dbId;
        memo.chipId = itemView.chipId;
        memo.syncFlag = -1;
        LogHelper.log("MemoListFragment onDeleteClick", memo);
        // Rows without a database id have nothing to delete, but the menu is still hidden below.
        if(memo.dbId > 0) {
            Bundle args = new Bundle();
            args.putParcelable("memo", (MemoData) memo.clone());
            getLoaderManager().restartLoader(1, args, memoLoaderCallbacks).forceLoad();
        }
        itemView.hideMenu(true);
    }

    public void onShareClick(MemoItemView itemView){
        // With no image, only the text is sent. With an image, the file goes as a stream, with the
        // text added when present. Empty text and no image, an unknown mime type, or a missing
        // file all return early and leave the item's menu open.
        MemoViewHolder holder = (MemoViewHolder)itemView.getTag();
        String imagePath = itemView.imagePath;
        String textString = holder.textView.getText().toString();
        if(TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(textString)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if(TextUtils.isEmpty(imagePath)) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,textString);
            startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
        }
        else {
            String mimeType = ImageFileUtils.getMimeType(imagePath);
            if(mimeType == null) {
                return;
            }
            File imageFile = new File(imagePath);
            if(!imageFile.exists()) {
                return;
            }
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!TextUtils.isEmpty(textString)) {
                intent.putExtra(Intent.EXTRA_TEXT, textString);
            }
            startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
        }
        itemView.hideMenu(true);
    }

    public void onCopyClick(MemoItemView itemView){
        MemoViewHolder holder = (MemoViewHolder)itemView.getTag();
        // Copies the item's displayed text as plain text labelled memo.
        ClipData clip = ClipData.newPlainText("memo", holder.textView.getText().toString());
        ClipboardManager clipboard = (ClipboardManager)app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        itemView.hideMenu(true);
    }

    public void onEditStart(MemoItemView itemView) {
        // Makes itemView the only item in edit mode. Every other expanded item among the visible
        // rows is collapsed without notifying, then the list scrolls to the bottom, the adapter
        // marks the selected row, and the background advances.
        editingView = itemView;
        int pos;
        int cnt = listView.getChildCount();
        View view;
        for(pos = 0; pos < cnt; pos++){
            view = listView.getChildAt(pos);
            MemoItemView tmpItem = (MemoItemView)view;
            if(!tmpItem.equals(itemView) && tmpItem.expanded){
                tmpItem.hideMenuWithoutNotify(true);
            }
        }
        // Posted so the scroll runs later from the list's message queue rather than inside this
        // callback.
        listView.post(new ScrollToBottomTask(this));
        adapter.selectedPosition = itemView.position;
        cycleListBackground();
    }

    public void onEditEnd(MemoItemView itemView){
        // Clears the edit state, advances the background, and empties the editor for itemView.
        editingView = null;
        cycleListBackground();
        resetEditor(itemView);
    }

    // 背景のサイクル
    final void cycleListBackground(){
        // Steps through five backgrounds and wraps around. From 5 the index becomes 6, which falls
        // to default, shows backgroundYa and resets to 1. Because the index starts at 1, the first
        // call shows backgroundBack.
        backgroundIndex++;
        int res = 0;
        switch(backgroundIndex) {
            case 1:
                res = AppConfig.backgroundYa;
                break;
            case 2:
                res = AppConfig.backgroundBack;
                break;
            case 3:
                res = AppConfig.backgroundWalk;
                break;
            case 4:
                res = AppConfig.backgroundSit;
                break;
            case 5:
                res = AppConfig.backgroundSleep;
                break;
            default:
                res = AppConfig.backgroundYa;
                backgroundIndex = 1;
                break;
        }
        listView.setBackgroundResource(res);
    }

    /////////////////////////////////////////////////////////////////
    // SearchView

    public boolean onQueryTextSubmit(String query) {
        Bundle args = null;
        // An empty submit clears the filter; otherwise the query becomes loader 0's argument.
        // Either way loader 0 restarts, and clearing focus brings the editor back and closes the
        // keyboard.
        if(TextUtils.isEmpty(query)) {
            searchQuery = null;
        }
        else {
            searchQuery = query;
            args = new Bundle();
            args.putString("query", searchQuery);
        }
        getLoaderManager().restartLoader(0, args, this).forceLoad();
        searchView.clearFocus();
        return true;
    }

    public boolean onQueryTextChange(String query) {
        // Returning false means the list does not filter as the user types; it changes only on
        // submit.
        return false;
    }

    public boolean onClose() {
        // Clears the filter and reloads the full list; returning false lets the search view
        // collapse as usual.
        searchQuery = null;
        getLoaderManager().restartLoader(0, null, this).forceLoad();
        return false;
    }

    /////////////////////////////////////////////////////////////
    // 外部からの共有データ受け入れ

    public void handleIncomingShare(Bundle args) {
        // Saves a share from another app straight away as a new memo, with EXTRA_TEXT as the text
        // and the EXTRA_STREAM uri as the image. Clearing pendingArguments afterwards stops
        // onResume from saving it again.
        if(args != null) {
            memo.clear();
            memo.text = args.getString("EXTRA_TEXT");
            loadImageFromUri((Uri)args.getParcelable("EXTRA_STREAM"));
            saveMemo();
            pendingArguments = null;
        }
    }

}
