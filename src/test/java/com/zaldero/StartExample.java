package com.zaldero;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldero.activity.LogoActivity;
import com.zaldero.activity.MainTabActivity;
import com.zaldero.tools.StandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Start"): launches the app as its launcher would, against the
 * backend stand-in on loopback, prints the texts on the first screen and saves it as
 * target/start.png. Not a test: its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
	static {
		StandIn.start();
	}

	@Test
	public void start() throws Exception {
		final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		StandIn.await(() -> shadowOf(logo).peekNextStartedActivity() != null);
		Intent next = shadowOf(logo).getNextStartedActivity();
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		StandIn.await(() -> ((ViewGroup) main.findViewById(R.id.mylayout_near)).getChildCount() > 0);
		// the row images come from the stand-in on the image loader's threads
		StandIn.await(() -> ((android.widget.ImageView) main.findViewById(R.id.ls_image1)).getDrawable() != null);

		View decor = main.getWindow().getDecorView();
		System.out.println("Server: " + System.getProperty("zaldero.server") + ", customer service: " + com.zaldero.tools.Const.duoNaPhone);
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved: " + png.getAbsolutePath());
	}

	private static void print(View v) {
		if (!v.isShown())
			return;
		// the pager's neighbour pages are laid out beside the window: only what lies on it
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect()))
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
