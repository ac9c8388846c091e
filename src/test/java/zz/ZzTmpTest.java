package zz;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ZzTmpTest {
	public static class A extends android.app.Activity {}
	@Test public void t() {
		System.out.println("--plain");
		Robolectric.buildActivity(A.class).setup();
		System.out.println("--location");
		new com.drasania.ixvavio.LOCATION(Robolectric.buildActivity(A.class).setup().get()).GetLatLng();
		System.out.println("--end");
	}
}
