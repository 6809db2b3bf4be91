/*
 * Lets the user choose the sound used for printing, either from ten bundled WAV assets or from MP3
 * and WAV files listed in the customMusicPath setting, and import more files through the system
 * picker. One index space covers both kinds: positions 0 to 9 are the bundled files and custom
 * entries follow in list order, so musicNames, customMusic and the adapter's selection must stay
 * in step. initData builds the lists and marks the saved choice, and PrintMusicListener instances
 * handle row clicks and the save prompts. Leaving with a selection that differs from the starting
 * one asks whether to save before closing.
 */
package com.evsavex.uisetting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.widget.DividerItemDecoration;

import app.bean.TextPair;

import app.dialog.TaskScheduler;

import barcode.BarcodeFormats;

import app.order.IdRes;
import app.order.LayoutRes;
import app.order.MenuRes;

import app.res.Id;
import app.res.Strings;

import app.prefs.StringResources;

import app.settings.ui.MusicAdapter;

import app.setting.listeners.PrintMusicListener;

import app.util2.BaseBarcodeWriter;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import log.LogManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 打印声音
 */
public class PrintMusicActivity extends BaseActivity{

	/**
	 * Request code for the file picker, matched again in onActivityResult.
	 */
	public static final int CHOOSE_MUSIC = 1;
	public RecyclerView musicList;
	public MusicAdapter musicAdapter;
	/**
	 * 初始选择值
	 */
	public int initialIndex = 0;
	/**
	 * 选中值
	 */
	public int selectedIndex;
	/**
	 * Released in onDestroy, and stopped first if it is still playing.
	 */
	public MediaPlayer mediaPlayer;
	public int themeColor;
	public LinearLayout rootLayout;
	public View topView;
	public Toolbar toolbar;
	/**
	 * Taken from settings.getMusicPath: an asset path such as music/music1.wav for a bundled
	 * sound, or a file path for a custom one.
	 */
	public String selectedPath;
	public final String[] builtinMusic = new String[]{
			"music/music1.wav",
			"music/music2.wav",
			"music/music3.wav",
			"music/music4.wav",
			"music/music5.wav",
			"music/music6.wav",
			"music/music7.wav",
			"music/music8.wav",
			"music/music9.wav",
			"music/music10.wav",
	};
	public final ArrayList<String> musicNames = new ArrayList<>();

	/**
	 * Each pair holds the display name (the file name without its extension) in first and the full
	 * path in second.
	 */
	public ArrayList<TextPair> customMusic = new ArrayList<>();

	@Override public final int getLayoutId(){
		return LayoutRes.activity_print_music;
	}

	@Override public final void initView(){
		musicList = findViewById(IdRes.print_music_recyclerview);
		topView=findViewById(Id.v_top);
		toolbar=findViewById(Id.toolbar2);
		rootLayout=findViewById(IdRes.music_root_layout);

	}

	@Override public final void initListener(){
		 themeColor = BaseApplication.getSettingItemsController().theme.themeColor;
		toolbar.setBackgroundColor(themeColor);
		clearFitsSystemWindows(toolbar);
		compatibleWithAndroid15(topView,getStatusBarColor(themeColor),rootLayout);

	}

	@Override public final void initData(Bundle savedInstanceState){
		//设置标题
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(StringResources.print_music_title);
		}
		selectedPath = BaseApplication.getSettingItemsController().settings.getMusicPath();
		// Holds a semicolon-separated list of paths.
		String musicsDir = BaseApplication.getSettingItemsController().settings.customMusicPath;
		if (musicsDir == null){
			musicsDir = "";
		}

		if (!TextUtils.isEmpty(musicsDir)) {
			// Keeps each listed path that exists and whose last dot starts an .MP3 or .WAV
			// extension, compared case-insensitively; e.g. /sdcard/Bell.Mp3 is listed as Bell.
			String[] childDir = musicsDir.split(";");
			for (String CPath : childDir) {
				if (CPath != null) {
					File file = new File(CPath);
					if (file.exists()) {
						String des = file.getPath();
						if (des.contains(".")) {
							String suffix = AppHelper.substring(des.lastIndexOf("."), des);
							if (suffix.toUpperCase().equals(".MP3") || suffix.toUpperCase().equals(".WAV")) {
								String music = file.getName();
								String s = AppHelper.substring(0, file.getName().lastIndexOf("."), music);
								TextPair textPair = new TextPair();
								textPair.first = s;
								textPair.second = file.getPath();
								customMusic.add(textPair);
							}
						}
					}
				}
			}

			// If the whole setting string names an existing path, the list built above is
			// discarded and replaced by the files inside that path, filtered the same way.
			File file = new File(musicsDir);
			if (file.exists()) {
				File[] files = file.listFiles();
				customMusic.clear();
				if (files.length > 0) {
					for (File file1 : files) {
						if (file1 != null && file1.exists()) {
							file1.getName();
							String des = file1.getPath();
							if (des.contains(".")) {
								String suffix = AppHelper.substring(des.lastIndexOf("."), des);
								if (suffix.toUpperCase().equals(".MP3") || suffix.toUpperCase().equals(".WAV")) {
									String music = file1.getName();
									String s = AppHelper.substring(0, file1.getName().lastIndexOf("."), music);
									TextPair textPair = new TextPair();
									textPair.first = s;
									textPair.second = file1.getPath();
									customMusic.add(textPair);
								}
							}
						}
					}
				}
			}
		}
		// Bundled paths are checked first, then custom ones, whose index is offset by the bundled
		// count: the third custom file becomes 10 + 2 = 12. If nothing matches, both indices stay
		// 0.
		if (!TextUtils.isEmpty(selectedPath)) {
			for (int i = 0; i < builtinMusic.length; i++) {
				if (selectedPath.equals(builtinMusic[i])) {
					selectedIndex = i;
					initialIndex = selectedIndex;
					break;
				}
			}
			if (customMusic != null) {
				for (int j = 0; j < customMusic.size(); j++) {
					if (selectedPath.equals(customMusic.get(j).second)){
						selectedIndex = builtinMusic.length + j;
						initialIndex = selectedIndex;
						break;
					}
				}
			}
		}else{
			// With no saved choice, the first bundled sound is stored under the music preference
			// and is selected only if saving succeeds; initialIndex stays 0, so no save prompt
			// follows.
			if(BaseBarcodeWriter.saveStringPreference(this,"music",
					builtinMusic[0])){
				selectedIndex = 0;
			}
		}
		// builtin names without the "music/" prefix and ".wav" suffix
		for (int i = 0; i < builtinMusic.length; i++) {
			// The cut runs from index 6 to length minus 4, which is 6 to 12 for the 16-character
			// music/music1.wav.
			musicNames.add(AppHelper.substring(6, builtinMusic[i].length() - 4, builtinMusic[i]));
		}
		if (customMusic != null) {
			for (TextPair textPair : customMusic) {
				musicNames.add(textPair.first);
			}
		}
		musicList.addItemDecoration(new DividerItemDecoration(this));
		// Orientation 1 is vertical, and the layout is not reversed.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
		musicList.setLayoutManager(layoutManager);

		// The adapter gets the scheduler's context rather than this activity.
		Context context = TaskScheduler.getInstance().context;
		MusicAdapter adapter = new MusicAdapter();
		adapter.selected = 0;
		adapter.context = context;
		adapter.tracks = musicNames;
		adapter.tintColor = themeColor;
		musicAdapter = adapter;
		musicList.setAdapter(adapter);
		// The saved selection is applied after the adapter is attached, then the rows are
		// refreshed.
		musicAdapter.selected = selectedIndex;
		musicAdapter.notifyDataSetChanged();
		// Row clicks use listener mode 0, while modes 1 and 2 serve the save prompts from the
		// toolbar and the back key.
		musicAdapter.listener = new PrintMusicListener(this,0);
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PrintMusicActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		getMenuInflater().inflate(MenuRes.menu_import, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// Only a changed selection brings up the save prompt, using listener mode 1; otherwise
			// the screen closes at once.
			if (initialIndex != selectedIndex) {
				AppHelper.showConfirmDialog(
						getContext(), themeColor,Strings.tips_title,
						StringResources.tips_whether_to_save, Strings.dialog_status_confirm,
						Strings.dialog_status_cancel, new PrintMusicListener(this,1));
			}else{
				finish();
			}
		} else if (itemId == IdRes.item_import) {
			//导入声音文件
			Intent openMusicFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any type is accepted here; the audio check is done on the returned path.
            openMusicFileIntent.setType("*/*");
            startActivityForResult(openMusicFileIntent,CHOOSE_MUSIC);
		}
		return true;
	}

	@Override public final void onActivityResult(final int requestCode,final int resultCode,final Intent data){
		if(requestCode == CHOOSE_MUSIC && resultCode == Activity.RESULT_OK){
			String path = null;
			try {
				// A failure to turn the URI into a file path is logged and leaves path null, which
				// leads to the unsupported-path toast.
				path = StorageUtils.getUriFilePath(this, data.getData());
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.logException(e,false);
			}
			if (!TextUtils.isEmpty(path)){
				File musicFile = new File(path);
				String musicsDir = BaseApplication.getSettingItemsController().settings.customMusicPath;
				if (musicsDir == null){
					musicsDir = "";
				}
				String suffix = AppHelper.substring(path.lastIndexOf("."), path);
				// The duplicate check is a substring test on the joined setting string, and files
				// without an .MP3 or .WAV extension, in any letter case, are refused.
				if (musicsDir.contains(musicFile.getPath()) || (!suffix.toUpperCase().equals(".MP3") && !suffix.toUpperCase().equals(".WAV"))) {
					Toast.makeText(getContext(), "Already added, no need to add, or the selected file is not a matching audio file.",
							Toast.LENGTH_SHORT).show();
				} else {
					// Builds the new list from the old string and a semicolon separator with the
					// new path appended, then writes it to the in-memory setting and to the
					// customMusicPath preference.
					String path_str = BarcodeFormats.builderOf(musicsDir, ";")
							.append(musicFile.getPath()).toString();
					BaseApplication.getSettingItemsController().settings.customMusicPath = path_str;
					if (BaseBarcodeWriter.saveStringPreference(BaseApplication.getContext(),
							"customMusicPath", path_str)){
						// The in-memory setting is already updated at this point; the visible list
						// is refreshed only if the preference save reports success.
						if (customMusic == null) {
							customMusic = new ArrayList<>();
						}
						if (path.contains(".") && (suffix.toUpperCase().equals(".MP3") || suffix.toUpperCase().equals(".WAV"))) {
							String music = musicFile.getName();
							String s = AppHelper.substring(0, musicFile.getName().lastIndexOf("."), music);
							TextPair textPair = new TextPair();
							textPair.first = s;
							textPair.second = musicFile.getPath();
							customMusic.add(textPair);
						}
						// Names are rebuilt from scratch in bundled-then-custom order. Because the
						// new file is added at the end, existing indices, including the current
						// selection, still point at the same entries.
						musicNames.clear();
						for (int i = 0; i < builtinMusic.length; i++) {
							musicNames.add(AppHelper.substring(6, builtinMusic[i].length() - 4, builtinMusic[i]));
						}
						if (customMusic.size() > 0) {
							for (TextPair textPair : customMusic) {
								musicNames.add(textPair.first);
							}
						}
						musicAdapter.tracks = musicNames;
						musicAdapter.notifyDataSetChanged();
					}
				}
			}else{
				Toast.makeText(getContext(), "The music path is not supported.Please copy the music file to the " +
						"internal storage folder", Toast.LENGTH_SHORT).show();
            }
		}
		// Passed on for every request code, including the one handled above.
		super.onActivityResult(requestCode,resultCode,data);

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Follows the same rule as the toolbar's home item, but the prompt uses listener mode 2.
	 */
	@Override public void onMyBackPressed(){
		if(initialIndex != selectedIndex){
			AppHelper.showConfirmDialog(getContext(), themeColor, Strings.tips_title,
					StringResources.tips_whether_to_save,
					Strings.dialog_status_confirm, Strings.dialog_status_cancel, new PrintMusicListener(this,2));
		}else{
			finish();
		}
	}
}
