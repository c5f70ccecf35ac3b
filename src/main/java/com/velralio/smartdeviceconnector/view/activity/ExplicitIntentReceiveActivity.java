/*
 * Receives an explicit intent, routes it by action name to a handler, and finishes without ever
 * setting a layout. onCreate clears the NORMAL activity stack down to this activity, looks up the
 * IntentActionType for the intent's action, and lets that type act on the intent's extras. The
 * EXTERNAL_JOB handler checks the job type and file list, stores the files as the application
 * session, and starts the activity mapped to that type. Every other action maps to UNKNOWN, which
 * does nothing.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velralio.smartdeviceconnector.ActivityStack;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;

import app.event.ExtraKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 明示的インテントを受け取るActivity
 */
public class ExplicitIntentReceiveActivity extends BaseActivity {
	/** ロガー */
	private static final Logger LOG = LoggerFactory.getLogger(ExplicitIntentReceiveActivity.class);

	@Override
	protected boolean isBackPressEnabled() {
		return false;
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears the other activities on the NORMAL stack before any job is launched, so the
		// started activity sits above this one alone.
		ActivityStack.forType(ActivityStack.StackType.NORMAL).clearOthersAndPush(this);

		Intent intent = getIntent();
		IntentActionType actionType = IntentActionType.fromName(intent.getAction());
		LOG.info("ActionType : " + actionType.getName());
		Bundle bundle = intent.getExtras();
		actionType.perform(this, bundle);

		// Finishes in every case, whether or not perform started another activity.
		finish();
	}

	private enum IntentActionType {
		/** 外部アプリとジョブを連携させたい */
		EXTERNAL_JOB("com.velralio.smartdeviceconnector.action.EXTERNAL_JOB") {
			@Override
			void perform(@NonNull Activity sender, @Nullable Bundle extras) {
				// Each check returns without starting anything: no extras, a type missing from
				// activityByType, or a null or empty path list.
				if (extras == null)
					return;

				String type = extras.getString(KEY_TYPE, "");
				if (!activityByType.containsKey(type))
					return;

				ArrayList<String> paths = extras.getStringArrayList(KEY_FILE_PATH_LIST);
				if (paths == null || paths.isEmpty())
					return;
				// Every path must map to JPEG, PNG or PDF. One unsupported path rejects the whole
				// list before anything is stored.
				for (String path : paths) {
					FileTypeMapper.FileType fileType = FileTypeMapper.typeOfPath(path);
					if (!supportedFileTypes.contains(fileType)) {
						//jpeg, png, pdf以外のファイルがあったので終了
						return;
					}
				}

				// Activityを開始
				Bundle newExtras = new Bundle();

				DocumentSource session = DocumentSource.fromFiles(paths);
				MyApplication app = MyApplication.getInstance();
				// The files reach the started activity through the application session, not
				// through the intent.
				app.setAppSession(session);
				// The first path alone chooses the extras. When it is a PDF, the path list is also
				// sent under FILE_PATH_LIST; otherwise IS_DC_DATA is set to true.
				if (FileTypeMapper.typeOfPath(paths.get(0)) == FileTypeMapper.FileType.PDF) {
					newExtras.putStringArrayList(ExtraKey.FILE_PATH_LIST.name(), paths);
				} else {

					newExtras.putBoolean(ExtraKey.IS_DC_DATA.name(), true);
				}
				Intent intent = new Intent(sender, activityByType.get(type));
				intent.putExtras(newExtras);

				sender.startActivity(intent);
			}
		},
		/** 不明なインテントの場合の処理 */
		UNKNOWN("") {
			@Override
			void perform(@NonNull Activity sender, @Nullable Bundle extras) {
				// do nothing
			}
		};

		static private final String KEY_TYPE = "type";
		static private final String KEY_FILE_PATH_LIST = "file_path_list";
		/**
		 * Maps the external type string to the activity to start. mfp_print is the only entry, so
		 * every other type is dropped.
		 */
		static private final Map<String, Class> activityByType = new HashMap<String, Class>() {
			{
				put("mfp_print", MfpPrintSettingActivity.class);
			}
		};
		/**
		 * The file types accepted for an external job: JPEG, PNG and PDF.
		 */
		static private final List<FileTypeMapper.FileType> supportedFileTypes = new ArrayList<FileTypeMapper.FileType>() {
			{
				add(FileTypeMapper.FileType.JPEG);
				add(FileTypeMapper.FileType.PNG);
				add(FileTypeMapper.FileType.PDF);
			}
		};

		private final String name;

		/**
		 * 名前からActionType取得
		 * @param name 名前
		 * @return 名前に対応するActionType
		 */
		@NonNull
		static IntentActionType fromName(@Nullable String name) {
			// A null action, or a name that matches no constant, yields UNKNOWN, so onCreate
			// always gets a type to call perform on.
			if (name == null)
				return UNKNOWN;
			for (IntentActionType o : IntentActionType.values()) {
				if (name.equals(o.getName())) {
					return o;
				}
			}
			return UNKNOWN;
		}

		/**
		 * アクション名
		 * @return アクション名
		 */
		@NonNull
		String getName() {
			return name;
		}

		/**
		 * コンストラクタ
		 * @param name アクション名
		 */
		IntentActionType(@NonNull String name) {
			this.name = name;
		}

		/**
		 * アクション実行
		 * @param sender {@link Activity}
		 * @param extras {@link Bundle}
		 */
		abstract void perform(@NonNull Activity sender, @Nullable Bundle extras);
	}
}
