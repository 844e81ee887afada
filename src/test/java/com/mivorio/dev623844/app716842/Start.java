package com.mivorio.dev623844.app716842;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher does, with Robolectric as its host: `mvn -q test -Dtest=Start`.
 * It prints the first screen's title and thumbnail count and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Gallery217527 screen = Screens.launchGrid().get();

		final RecyclerView grid = screen.findViewById(R.id.recycler);
		Screens.await(() -> Screens.thumbnailsLoaded(grid));
		System.out.println("Title: " + screen.getSupportActionBar().getTitle());
		System.out.println("Thumbnails shown: " + grid.getChildCount());

		View decor = screen.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/start.png");
	}
}
