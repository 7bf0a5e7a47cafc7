/*
 * Loads the native library on the native route before any wrapper exists, and builds a Robolectric
 * activity whose content is the LinearLayout handed to Facebook. It polls the main looper until
 * ChartBoost and Unity both report a rewarded video ready. Then it works through the banner and
 * each full-screen ad, idling after every call so that the events the SDKs post are run and
 * logged.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.ads.util.ChartBoost;
import com.ads.util.Facebook;
import com.ads.util.Unity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, played under Robolectric: it makes the three wrappers as a game does, on the route that the system
 * property "route" picks ("unity", the default, or "native"), shows every ad once and prints each log line. The
 * README's command runs it; a plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void play() throws Exception
	{
		ShadowLog.stream = System.out;
		// Unset, or any value but "native", picks the Unity route.
		boolean isForUnity = !"native".equals(System.getProperty("route"));
		if(!isForUnity)
		{
			// The path is resolved against the working directory.
			System.load(new File("target/libgame.so").getAbsolutePath());
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		activity.setContentView(layout);

		ChartBoost chartBoost = new ChartBoost(activity, "game-chartboost-app", "game-chartboost-signature", isForUnity);
		Facebook facebook = new Facebook(activity, layout, isForUnity);
		facebook.InitFacebook("game-banner", "game-interstitial", "game-rewarded");
		Unity unity = new Unity(activity, "game-unity-app", "game-placement", isForUnity, false);
		// Called before the server has answered; per the tests, OnStart is replayed later, but an
		// early onResume is dropped.
		chartBoost.OnStart();
		chartBoost.onResume();
		// The server answers on another thread; the SDKs start and cache on the main looper.
		for(int i = 0; i < 500 && !(chartBoost.IsRewardedVideoReady() && unity.IsRewardedVideoReady()); i++)
		{
			// At most 500 rounds of 10 ms, about five seconds; after that the ads are shown, ready
			// or not.
			Thread.sleep(10);
			idle();
		}

		facebook.ShowBanner(true);
		idle();
		// The application's latest popup window, which the tests show is the banner's.
		System.out.println("banner showing: " + shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		facebook.HideAdBanner();
		idle();
		System.out.println("banner showing: " + shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		chartBoost.ShowInterstitalAds();
		idle();
		chartBoost.PlayRewardedVideo();
		idle();
		facebook.ShowInterstitialAd();
		idle();
		facebook.playRewardAds();
		idle();
		unity.PlayRewardVideo();
		idle();
	}
}
