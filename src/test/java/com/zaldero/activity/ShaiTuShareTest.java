package com.zaldero.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.standin.MediaStoreProvider;
import com.zaldero.tools.Const;
import com.zaldero.tools.StandIn;
import com.zaldero.upload.ClipImageActivity_1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A Discover post with its comments, and sharing a photo from the album or the camera. */
@RunWith(RobolectricTestRunner.class)
public class ShaiTuShareTest {
	static {
		StandIn.start();
	}

	/** Splash, then the main tabs with the given tab clicked. */
	static MainTabActivity openTab(int radio) {
		MainTabActivity main = StandIn.startApp().get();
		main.findViewById(radio).performClick();
		return main;
	}

	/** The Discover row showing this content, once the list arrived. */
	static View discoverRow(final MainTabActivity main, final String content) {
		final View[] row = new View[1];
		assertTrue(StandIn.await(() -> {
			ViewGroup rows = (ViewGroup) main.findViewById(R.id.waterfall_container);
			for (int i = 0; rows != null && i < rows.getChildCount(); i++)
				if (content.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_intro)).getText().toString()))
					row[0] = rows.getChildAt(i);
			return row[0] != null;
		}));
		return row[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void postDetailCommentsAndSendingAComment() {
		StandIn.login("wangfang", "654321");
		MainTabActivity main = openTab(R.id.radio_faxian);
		discoverRow(main, "三次疗程后明显提亮。").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShaiTuMainArticleActivity.class.getName(), open.getComponent().getClassName());

		final ShaiTuMainArticleActivity post = Robolectric.buildActivity(ShaiTuMainArticleActivity.class, open).setup().get();
		final ViewGroup comments = (ViewGroup) post.findViewById(R.id.mylayout_near_1);
		assertTrue(StandIn.await(() -> text(post, R.id.textView3).equals("三次疗程后明显提亮。") && comments.getChildCount() == 2));
		assertEquals("2", text(post, R.id.textView8));
		assertEquals("wangfang", ((TextView) comments.getChildAt(0).findViewById(R.id.fixedFount_ListTextView3)).getText().toString());

		// an empty comment sends nothing; a written one is sent and its reply shown
		int toasts = ShadowToast.shownToastCount();
		post.findViewById(R.id.textView10).performClick();
		((EditText) post.findViewById(R.id.editText1)).setText("在哪家店做的？");
		post.findViewById(R.id.textView10).performClick();
		assertTrue(StandIn.await(() -> ShadowToast.shownToastCount() > toasts));
		assertEquals("success", ShadowToast.getTextOfLatestToast());

		// the next load lists it
		final ShaiTuMainArticleActivity again = Robolectric.buildActivity(ShaiTuMainArticleActivity.class, open).setup().get();
		final ViewGroup list = (ViewGroup) again.findViewById(R.id.mylayout_near_1);
		assertTrue(StandIn.await(() -> list.getChildCount() == 3));
		assertEquals("3", text(again, R.id.textView8));
		assertEquals("wangfang", ((TextView) list.getChildAt(2).findViewById(R.id.fixedFount_ListTextView3)).getText().toString());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	/** Offline, a post falls back on its own last replies, never on those of the post opened before. */
	@Test
	public void offlinePostShowsNotThePostOpenedBefore() {
		Robolectric.buildActivity(LogoActivity.class).setup();
		final ShaiTuMainArticleActivity a = Robolectric.buildActivity(ShaiTuMainArticleActivity.class, new Intent().putExtra("id", 9)).setup().get();
		final ViewGroup comments = (ViewGroup) a.findViewById(R.id.mylayout_near_1);
		assertTrue(StandIn.await(() -> text(a, R.id.textView3).equals("三次疗程后明显提亮。") && comments.getChildCount() > 0));
		StandIn.offline(true);
		try {
			ShaiTuMainArticleActivity b = Robolectric.buildActivity(ShaiTuMainArticleActivity.class, new Intent().putExtra("id", 1)).setup().get();
			StandIn.settle();
			assertNotEquals("三次疗程后明显提亮。", text(b, R.id.textView3));
			assertEquals(0, ((ViewGroup) b.findViewById(R.id.mylayout_near_1)).getChildCount());
		} finally {
			StandIn.offline(false);
		}
	}

	/** The Share tab of the main tabs, logged in as lina. */
	static MainTabActivity openShare() {
		StandIn.login("lina", "123456");
		final MainTabActivity main = openTab(R.id.radio_shai);
		StandIn.await(() -> main.findViewById(R.id.tab_uploadpicture_albumBtn) != null);
		return main;
	}

	/** Writes a 60x40 picture to this file, as the album or the camera would hold it. */
	static File picture(File picture) throws Exception {
		picture.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return picture;
	}

	@Test
	public void pickCropUploadAndPublishShowsThePostInDiscover() throws Exception {
		MainTabActivity main = openShare();
		// the album button asks the device for a picture; the test answers with one
		main.findViewById(R.id.tab_uploadpicture_albumBtn).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = picture(new File(main.getCacheDir(), "picked.png"));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		cropUploadAndPublish(main, picture, "分享一张 新照片 & 配文");
	}

	@Test
	public void takeCropUploadAndPublishShowsThePostInDiscover() throws Exception {
		// the device's media store, which Android asks to scan the camera's output file
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MainTabActivity main = openShare();
		// the camera button asks the device's camera for a photo in a file; the test writes it
		main.findViewById(R.id.tab_uploadpicture_captureBtn).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = picture(new File(output.getPath()));
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		cropUploadAndPublish(main, photo, "拍了一张新照片");
	}

	/** The crop screen for this picture, the upload, then a post with this content in Discover. */
	static void cropUploadAndPublish(MainTabActivity main, File picture, String content) throws Exception {
		// the crop screen shows it and returns a centred square
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals(picture.getPath(), crop.getStringExtra("path"));
		ClipImageActivity_1 clip = Robolectric.buildActivity(ClipImageActivity_1.class, crop).setup().get();
		clip.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		Intent cropped = shadowOf(clip).getResultIntent();
		String path = cropped.getStringExtra("crop_image");
		Bitmap square = android.graphics.BitmapFactory.decodeFile(path);
		assertEquals(40, square.getWidth());
		assertEquals(40, square.getHeight());

		// the fragment uploads it
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);
		assertTrue(StandIn.await(() -> "图片预提交成功".equals(ShadowToast.getTextOfLatestToast())));
		// the album and camera buttons hide for the picture; a tap on it brings them back
		View album = main.findViewById(R.id.tab_uploadpicture_albumBtn);
		assertEquals(View.INVISIBLE, album.getVisibility());
		main.findViewById(R.id.ls_image1).performClick();
		assertEquals(View.VISIBLE, album.getVisibility());

		// no title: nothing is sent; with a title the post goes out
		int toasts = ShadowToast.shownToastCount();
		((EditText) main.findViewById(R.id.editText2)).setText(content);
		main.findViewById(R.id.button1).performClick();
		((EditText) main.findViewById(R.id.editText1)).setText("新照片");
		main.findViewById(R.id.button1).performClick();
		assertTrue(StandIn.await(() -> ShadowToast.shownToastCount() > toasts));
		assertEquals("success", ShadowToast.getTextOfLatestToast());

		// Discover lists the new post with the uploaded picture; the empty-title click sent nothing
		main.findViewById(R.id.radio_faxian).performClick();
		discoverRow(main, content);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		TabShaiTuFm_Main discover = (TabShaiTuFm_Main) main.getSupportFragmentManager().findFragmentById(R.id.id_content);
		Map<String, Object> row = discover.list.get(0);
		assertEquals(content, row.get("show_content"));
		String img = (String) row.get("show_img");
		assertTrue(img, img.startsWith("\"") && img.endsWith("\""));
		try (InputStream in = new URL(Const.getServerImgCode(img.substring(1, img.length() - 1))).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
		}
	}
}
