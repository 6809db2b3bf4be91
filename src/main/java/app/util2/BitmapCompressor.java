/*
 * Worker thread that shrinks queued bitmaps by JPEG-encoding each at quality 20 and decoding it
 * back. It then merges the results with PackageWebview.mergeBitmaps, bounded by maxWidth and
 * maxHeight. Producers call addBitmap while the thread polls pending every 50 ms. It stops only
 * after another thread sets finished and the queue is empty, then posts the merge result through
 * handler as a list of zero or one bitmap, but only when callback is set.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.font.PendingRunnable;

import com.evsavex.base.view.PackageWebview;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class BitmapCompressor extends Thread
{
	public int maxWidth, maxHeight;
	public volatile boolean finished;
	/**
	 * pending, compressed and handler are not created in this class, so they must be assigned
	 * before start().
	 */
	public volatile ArrayList<Bitmap> pending;
	public ArrayList<Bitmap> compressed;
	public BitmapsListener callback;
	public Handler handler;
	
	public final void addBitmap(Bitmap bitmap)
	{
		synchronized (BitmapCompressor.class)
		{
			pending.add(bitmap);
		}
	}
	
	@Override
	public final void run()
	{
		super.run();
		// Items added after finished is set are still drained, because the loop also requires an
		// empty queue.
		while (!finished || !pending.isEmpty())
		{
			if (!pending.isEmpty())
			{
				Bitmap bitmap = null;
				synchronized (BitmapCompressor.class)
				{
					bitmap = pending.remove(0);
				}
				if (bitmap != null)
				{
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
					byte[] b = outputStream.toByteArray();
					Bitmap decodedByteArray = BitmapFactory.decodeByteArray(b, 0, b.length);
					// A bitmap that fails to decode is dropped, so compressed can end up shorter
					// than the number of bitmaps added.
					if (decodedByteArray != null)
					{
						compressed.add(decodedByteArray);
					}
				}
			}
			else
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		Bitmap bitmap = PackageWebview.mergeBitmaps(compressed, maxWidth, maxHeight);
		if (callback != null)
		{
			ArrayList<Bitmap> finals = new ArrayList<>();
			if (bitmap != null)
				finals.add(bitmap);
			handler.post(new PendingRunnable(this, false, 3, finals));
		}
	}
}
