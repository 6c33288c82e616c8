/*
 * Launches LoginActivity with native graphics and waits until the Twitter sign-in button has a
 * width. It checks that the button shows and carries its label, then draws the whole decor view
 * into a bitmap and writes it to disk as a PNG.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The start command: the launcher under Robolectric against the API replacement, its screen saved to target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestBase {
	@Test
	public void launcherShowsSignIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button signIn = (Button) login.findViewById(R.id.login_btn_twitter);
		// Before layout has run the button has no width, so isShown and the screenshot size would
		// not reflect the laid-out screen.
		waitFor(() -> signIn.getWidth() > 0);
		assertTrue(signIn.isShown());
		assertEquals(login.getString(R.string.login_sign_in_twitter), signIn.getText().toString());

		View screen = login.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, which is another reason the wait above
		// comes first.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality argument of 100.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(png.length() > 0);
	}
}
