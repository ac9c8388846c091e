package tmpduas;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.activity.*;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTest {
	static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/duas-work/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void t() throws Exception {
		DuaActivity a = Robolectric.buildActivity(DuaActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shot(a, "grid");
		GridView g = a.findViewById(R.id.dua_listview_category);
		g.performItemClick(g.getAdapter().getView(6, null, g), 6, 6);
		ListView lv = a.findViewById(R.id.dua_listview);
		for (int i = 0; i < 200 && lv.getVisibility() != View.VISIBLE; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10); }
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shot(a, "list");
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		DuaDisplayPopupActivity p = Robolectric.buildActivity(DuaDisplayPopupActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shot(p, "popup");
		p.findViewById(R.id.sharebutton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shot(p, "share");
		java.io.File f = new java.io.File(com.drasania.ixvavio.FILES.getDuaBaseDirectory(a) + i.getIntExtra("id", 0));
		f.getParentFile().mkdirs(); f.createNewFile();
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(f.getPath()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
		DuaDisplayPopupActivity q = Robolectric.buildActivity(DuaDisplayPopupActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shot(q, "listen");
		q.findViewById(R.id.downloadbutton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		q.findViewById(R.id.repeatButton).performClick();
		shot(q, "audio");
	}
}
