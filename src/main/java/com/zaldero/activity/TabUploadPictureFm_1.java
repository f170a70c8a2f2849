/*
 * Lets the user pick a picture from the album or take one with the camera, hands it to
 * ClipImageActivity_1 for cropping, uploads the cropped file, and then posts a title and body
 * together with the name the server returned. Control moves through startActivityForResult: album
 * and camera results both lead to startCropImageActivity, and only the crop result shows the image
 * and starts uploadImage. uploadImage stores the returned name in imageName, which uploadForm
 * later reads, so a post carries a picture name only after an upload response has passed the check
 * in onSuccess. Until then imageName is null.
 */
package com.zaldero.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.upload.ClipImageActivity_1;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 上传图片页面
 * 
 * @KEY p String = path: 裁剪之后图片的路径
 * @TMP_PATH String = clip_temp.jpg: 裁剪用的临时图片的位置
 */
public class TabUploadPictureFm_1 extends Fragment implements View.OnClickListener {

	/**
	 * File name under the external storage root. The camera writes its photo here, and the camera
	 * result is cropped from this same path.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";

	/**
	 * Extra key under which startCropImageActivity passes the source image path to the crop
	 * activity.
	 */
	private static final String KEY = "path";

	ImageView im_btn1;// 照片
	ImageView im_btn2;// 相机
	ImageView im1;// 图片显示位置
	EditText et_title;// 标题
	EditText et_context;// 内容
	Button btn1;// 发布按钮
	TextView tv1;
	TextView tv2;
	/**
	 * Request URL from Const.getShai_Upload_Name_Content for the current title, imageName and
	 * content. uploadForm rebuilds it on every post.
	 */
	String ContentUrl_duoNa = null;// 网络地址
	RelativeLayout relativeLayout;
	/**
	 * Set only by an upload response that passes the bracket check. It stays null until then and
	 * keeps its old value after a failed upload.
	 */
	String imageName;// 图片名称
	/**
	 * Shown when the crop result arrives and cancelled by both upload callbacks.
	 */
	private ProgressDialog progressDialog;// 图片预提交提示框
	/**
	 * Upload endpoint, read once when the fragment object is created.
	 */
	String url = Const.getShai_Upload_TuPian();

	/* 请求识别码 */
	private final int START_ALBUM_REQUESTCODE = 1;// 相册
	private final int CAMERA_WITH_DATA = 2;// 相机
	private final int CROP_RESULT_CODE = 3;// 截图

	private View view;
	/**
	 * onCreateView sets this on every pass, so it reflects only the latest view creation.
	 */
	private boolean viewReused = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("upload____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("upload____onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("upload____onCreateView");

		// The view is inflated once and reused. viewReused is false only on the pass that
		// inflates, which is the one pass where onActivityCreated binds the controls.
		if (view == null) {
			viewReused = false;
			view = inflater
					.inflate(R.layout.tab_uploadpicture_1, container, false);
		} else {
			viewReused = true;
		}

		// A reused view can still be attached to the container from an earlier pass. Android
		// refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();

		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("upload____onActivityCreated");

		if (!viewReused) {
			findViewById();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("upload____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();

		System.out.println("upload____onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("upload____onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("upload____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("upload____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("upload____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("upload____onDetach");
	}

	/**
	 * 控件初始化
	 */
	protected void findViewById() {
		// Controls are looked up through the hosting activity's view tree, not the fragment's own
		// view. button1 gets this listener here and is also stored in btn1 below.
		im_btn1 = (ImageView) getActivity().findViewById(
				R.id.tab_uploadpicture_albumBtn);
		im_btn1.setOnClickListener(this);
		im_btn2 = (ImageView) getActivity().findViewById(
				R.id.tab_uploadpicture_captureBtn);
		im_btn2.setOnClickListener(this);
		im1 = (ImageView) getActivity().findViewById(R.id.ls_image1);
		im1.setOnClickListener(this);
		getActivity().findViewById(R.id.button1).setOnClickListener(this);
		et_title = (EditText) getActivity().findViewById(R.id.editText1);
		et_context = (EditText) getActivity().findViewById(R.id.editText2);
		tv1 = (TextView) getActivity().findViewById(R.id.textView1);
		tv2 = (TextView) getActivity().findViewById(R.id.textView2);
		btn1 = (Button) getActivity().findViewById(R.id.button1);
		relativeLayout = (RelativeLayout) getActivity().findViewById(
				R.id.linearLayout1);

		// Applies the typeface held statically in LogoActivity.
		tv1.setTypeface(LogoActivity.typeFace);
		tv2.setTypeface(LogoActivity.typeFace);
		et_title.setTypeface(LogoActivity.typeFace);
		et_context.setTypeface(LogoActivity.typeFace);
		btn1.setTypeface(LogoActivity.typeFace);
	}

	/* 请求码 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(requestCode + "---" + resultCode + "---" + data);
		// Cancelled results fall through and leave the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 相册
			case START_ALBUM_REQUESTCODE:
				// Album path: the picture area becomes visible now, before cropping has finished.
				im_btn1.setVisibility(View.INVISIBLE);
				im_btn2.setVisibility(View.INVISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
				im1.setVisibility(View.VISIBLE);
				btn1.setVisibility(View.VISIBLE);
				// getFilePath takes the path of a file URI directly and reads the MediaStore DATA
				// column for any other URI.
				startCropImageActivity(getFilePath(data.getData()));
				break;

			// 相机
			case CAMERA_WITH_DATA:

				// Camera path: startCapture told the camera to write to TMP_PATH, so that fixed
				// file is cropped and the returned intent is not read.
				startCropImageActivity(Environment.getExternalStorageDirectory()
						+ "/" + TMP_PATH);
				break;

			// 截图
			case CROP_RESULT_CODE:
				im_btn1.setVisibility(View.INVISIBLE);
				im_btn2.setVisibility(View.INVISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
				im1.setVisibility(View.VISIBLE);
				btn1.setVisibility(View.VISIBLE);
				// The crop activity returns the cropped file path in the crop_image extra. The
				// same path is decoded for display and then uploaded.
				final String path = data.getStringExtra("crop_image");
				Bitmap bmp = BitmapFactory.decodeFile(path);
				im1.setImageBitmap(bmp);
				// Indeterminate, non-cancelable dialog. Only the upload callbacks close it.
				progressDialog = ProgressDialog.show(getActivity(),
						"Loading...", "Please wait...", true, false);

				File f = new File(path);

				uploadImage(f);// 上传图片
				break;
			}
		}
	}

	// 事件监听
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_uploadpicture_albumBtn) {
			startAlbum();
		} else if (v.getId() == R.id.tab_uploadpicture_captureBtn) {
			startCapture();
		} else if (v.getId() == R.id.button1) {// 上传内容
			uploadForm();
		} else if (v.getId() == R.id.ls_image1) {// 更改图片显示
			// Tapping the shown image brings back the album and camera buttons so that another
			// picture can be chosen.
			im_btn1.setVisibility(View.VISIBLE);
			im_btn2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 上传内容
	 */
	public void uploadForm() {
		// Posts only when both title and content are non-empty. Otherwise nothing is sent and no
		// message is shown.
		if (et_title.getText().toString() != null
				&& !et_title.getText().toString().equals("")
				&& et_context.getText().toString() != null
				&& !et_context.getText().toString().equals("")) {
			ContentUrl_duoNa = Const.getShai_Upload_Name_Content(et_title
					.getText().toString(), imageName, et_context.getText()
					.toString());
			HttpUtils http = new HttpUtils();
			// Shares Const.cookieStore, so the cookies held there go with the post.
			http.configCookieStore(Const.cookieStore);
			http.send(HttpRequest.HttpMethod.POST, ContentUrl_duoNa,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// Shows the server's response text as it is.
							Toast.makeText(getActivity(), responseInfo.result,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 截图
	 * 
	 * @param path
	 */
	private void startCropImageActivity(String path) {
		Intent deal_with_intent = new Intent(getActivity(),
				ClipImageActivity_1.class);
		deal_with_intent.putExtra(KEY, path);
		// The result comes back to onActivityResult under CROP_RESULT_CODE.
		startActivityForResult(deal_with_intent, CROP_RESULT_CODE);
	}

	/**
	 * 相册
	 */
	private void startAlbum() {
		try {
			// Tries the generic content picker first. If no app handles it, it falls back to
			// ACTION_PICK on the external images collection.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, START_ALBUM_REQUESTCODE);
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 相机
	 */
	private void startCapture() {
		// The camera writes the full photo to TMP_PATH under external storage, and
		// onActivityResult reads it back from the same path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						TMP_PATH)));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	// *****************************相册返回开始***************************
	public String getFilePath(Uri mUri) {
		String path = null;
		try {
			// A file URI carries the path itself. Any other scheme goes through a content resolver
			// query.
			if (mUri.getScheme().equals("file")) {
				path = mUri.getPath();
			} else {
				path = getFilePathByUri(mUri);
			}
		} catch (FileNotFoundException e) {
		}
		return path;
	}

	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		// Queries only the DATA column for this URI.
		Cursor cursor = getActivity().getContentResolver().query(mUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		// Takes the file path column of the first row, then closes the cursor.
		String path = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	// *****************************相册返回结束***************************

	// 上传
	private void uploadImage(File f) {
		// Client with a 60000 ms timeout for the image POST.
		HttpUtils HTTP_UTILS = new HttpUtils(60000);
		RequestParams requestParams = new RequestParams();
		// Sends the file as a body part named file, labelled image/png.
		requestParams.addBodyParameter("file", f, "image/png");
		HTTP_UTILS.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException httpException,
							String arg1) {
						System.out.println(",,,,,,,,,");
						Toast.makeText(getActivity(), "图片预提交失败",
								Toast.LENGTH_SHORT).show();
						// Closes the dialog opened in onActivityResult. imageName keeps whatever
						// value it had before.
						progressDialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success means the body looks like a non-trivial array. "[]" (2 chars)
						// and "[1]" (3 chars) count as failure, while "[12]" (4 chars) passes.
						// ["a.png"] keeps "a.png", quotes and all, as the name the post sends.
						if (responseInfo.result.startsWith("[")
								&& responseInfo.result.endsWith("]")
								&& responseInfo.result.length() > 3) {
							imageName = responseInfo.result.substring(1, responseInfo.result.length() - 1);
							Toast.makeText(getActivity(), "图片预提交成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "图片预提交失败",
									Toast.LENGTH_SHORT).show();
						}
						// Closed in both branches, so the dialog ends with any response.
						progressDialog.cancel();
					}
				});
	}

}
