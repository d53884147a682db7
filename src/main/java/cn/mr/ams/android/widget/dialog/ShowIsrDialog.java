/*
 * Wraps a cloud speech recognition SDK. The constructor registers the app id, creates a recognizer
 * and a built-in recognition dialog, and opens the package's private shared preferences. show
 * applies language, silence and punctuation settings from preferences, clears the accumulated text
 * and opens the dialog. onResult parses each result chunk and appends it, and the
 * OnRecognitionCompleted listener receives the whole text on the last chunk or when onError is
 * called with a null error. A separate path uploads an asset word list as a user lexicon.
 */
package cn.mr.ams.android.widget.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import cn.mr.ams.android.utils.LoggerUtils;
import cn.mr.ams.android.view.R;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 语音识别交互界面
 */
public class ShowIsrDialog implements RecognizerDialogListener {

	private static final String APPID = "YOUR_APP_ID";

	/**
	 * Delivers results and errors back to this class, which the constructor registers as its
	 * listener.
	 */
	RecognizerDialog mRecognizerDialog = null;

	// Context 对象
	Context mContext = null;

	/**
	 * 识别结果
	 */
	String recognitionResult;
	
	String grammerId;
	
	/**
	 * Opened in the constructor under the package name; it holds both the recognition settings
	 * that initConfiguration reads and the stored grammar id.
	 */
	SharedPreferences mSharedPreferences;
	
	OnRecognitionCompleted onRecognitionCompleted;
	
	SpeechRecognizer mSpeechRecognizer;
	
	private SpeechListener mUploadListener = new SpeechListener() {

		@Override
		public void onEvent(int eventType, Bundle params) {

		}

		@Override
		public void onData(byte[] data) {
			// Builds the id from the raw bytes with the platform default charset and saves it, so
			// getGrammerId finds it on later calls without uploading again.
			grammerId = new String(data);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(KEY_GRAMMER_ID, grammerId);
			editor.commit();
		}

		@Override
		public void onCompleted(SpeechError error) {

		}
	};

	/**
	 * Shared by the recognizer and the dialog; it only logs the init code, so a failed init shows
	 * up only in the log.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

			LoggerUtils.d(LoggerUtils.makeLogTag(ShowIsrDialog.class), "speechrecognizer init() code: " + code);
		}
	};
	
	/**
	 * Shows an upload failure to the user as a toast and logs a success; the returned lexicon id
	 * is not kept.
	 */
	private LexiconListener mLexiconListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			if (error != null) {
				showTip(error.toString());
			} else {
				LoggerUtils.i(LoggerUtils.makeLogTag(ShowIsrDialog.class), "lexicon upload success");
			}
		}
	};

	
	// 识别引擎
	protected static final String[] RECOGINITION_ENGINE = new String[]{"sms", "poi", "vsearch", "video", "asr"};
	
	// 采样率
	protected static final String RECOGINITION_RATE8K = "rate8k";
	protected static final String RECOGINITION_RATE11K = "rate11k";
	protected static final String RECOGINITION_RATE16K = "rate16k";
	protected static final String RECOGINITION_RATE22K = "rate22k";
	
	protected static final String KEY_GRAMMER_ID = "grammer_id";
	

	/**
	 * 构造函数
	 * 
	 * @param context
	 *          上下文
	 */
	public ShowIsrDialog(Context context) {
		mContext = context;
		// 应用程序初始化；
		StringBuilder param = new StringBuilder();
		param.append("appid=" + APPID);
		// Registers the app id with the SDK before any recognizer or dialog object is created
		// below.
		SpeechUtility.createUtility(context, param.toString());
		SpeechUtility mSpeechUtility = SpeechUtility.getUtility();
		mSpeechUtility.checkServiceInstalled();
		
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, mInitListener);
		
		mRecognizerDialog = new RecognizerDialog(mContext, mInitListener);
		mRecognizerDialog.setListener(this);
		// MODE_PRIVATE limits the preference file to this app.
		mSharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 显示语音识别交互界面
	 */
	public void show() {
		initConfiguration();
		// Reset before each session so that text from an earlier show is not placed in front of
		// the new result.
		recognitionResult = "";
		// 显示
		mRecognizerDialog.show();
		showTip(mContext.getString(R.string.isr_text_begin));
	}

	/**
	 * 显示Tip提示框
	 * 
	 * @param tip
	 */
	private void showTip(String tip) {
		Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 初始化识别对话框配置
	 */
	private void initConfiguration() {
		mRecognizerDialog.setParameter("language", "zh_cn");
		mRecognizerDialog.setParameter("accent", "mandarin");
		// Preference values are read as strings, with the defaults 4000, 1000 and 1 when unset. A
		// value stored under these keys with any type other than String makes getString throw
		// ClassCastException.
		mRecognizerDialog.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		mRecognizerDialog.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		mRecognizerDialog.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
		mRecognizerDialog.setParameter("asr_audio_path", "/sdcard/webgisams/wavaudio.pcm");
	}

	/**
	 * 获取引擎参数
	 * 
	 * @return
	 */
	private String getEngineParams() {
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append("asr_ptt=0");
		paramsBuilder.append("vad_pos=10000");
		paramsBuilder.append("vad_eos=2000");
		return paramsBuilder.toString();
	}

	/**
	 * 获取GrammerId
	 * 
	 * @return
	 */
	private String getGrammerId() {
		// When no id is stored, this starts the lexicon upload and still returns null for the
		// current call.
		grammerId = mSharedPreferences.getString(KEY_GRAMMER_ID, null);
		if (grammerId == null) {
			showUploadDialog();
		}
		return grammerId;
	}

	/**
	 * 上传用户词典
	 */
	private void showUploadDialog() {
		String fname = "ams_keys";
		try {
			// Reads the whole asset into a single string; readStringFromStream drops the line
			// breaks.
			String keys = readStringFromStream(mContext.getAssets().open(fname));
			// The cloud engine and utf-8 text encoding are set on the recognizer before
			// updateLexicon, so the upload uses these settings.
			mSpeechRecognizer.setParameter("engine_type", "cloud");
			mSpeechRecognizer.setParameter("text_encoding", "utf-8");
			mSpeechRecognizer.updateLexicon("userword", keys, mLexiconListener);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(SpeechError speechError) {
		// A null error means the session ended without failure, so this path also hands over the
		// accumulated text. A real error only shows its plain description as a toast.
		if(speechError == null && onRecognitionCompleted != null) {
			onRecognitionCompleted.onCompleted(recognitionResult);
		} else if (speechError != null) {
			showTip(speechError.getPlainDescription(true));
		}
		mSpeechRecognizer.cancel();
		mSpeechRecognizer.destroy();
	}

	@Override
	public void onResult(RecognizerResult results, boolean isLast) {
		// Each callback appends to the text and the listener is notified once the last chunk
		// arrives, so the full result is delivered.
		String text = JsonParser.parseIatResult(results.getResultString());
		recognitionResult += text;
		if (isLast && onRecognitionCompleted != null) {
			onRecognitionCompleted.onCompleted(recognitionResult);
		}
		mSpeechRecognizer.cancel();
		mSpeechRecognizer.destroy();
	}
	
	/**
	 * 从输入流读取字符串
	 * 
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	private String readStringFromStream(InputStream inputStream) throws IOException {
		// Reads line by line and joins the lines with no separator, so "a\nb" becomes "ab"; bytes
		// are decoded with the default charset.
		StringBuilder result = new StringBuilder();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			result.append(line);
		}
		return result.toString();
	}
	
	public void setOnRecognitionCompleted(OnRecognitionCompleted onRecognitionCompleted) {
		this.onRecognitionCompleted = onRecognitionCompleted;
	}

	/**
	 * Receives the accumulated recognized text from onResult or onError.
	 */
	public interface OnRecognitionCompleted {
		
		public void onCompleted(String speechResult);
	}
}
