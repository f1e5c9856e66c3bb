/*
 * Robolectric tests that run the adapter through init, load, show, click, close and dismiss for
 * banner, interstitial and reward ads. The ads come from files in a temporary folder: a real PNG,
 * a short video file and a path that is never created. Each test records the adapter's callbacks
 * as "code type" strings in events and checks them against the analytics entries read through
 * TrackedEvents. Loads answer from another thread, so tests pump the main looper with idleUntil
 * before they assert. setUp points the video at the missing path, so reward loads fail unless a
 * test sets a video URL before initSDK.
 */
package com.drateno.mas.mediation.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.drateno.mas.TrackedEvents;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.drateno.kit.Yodo1VideoAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasYodo1AdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Tests compare events.toString(), so the order in which callbacks arrive matters, except
     * where a TreeSet sorts them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Events and errors share one list, so an error code such as -600201 appears in the same
     * format as an event code such as 1001.
     */
    private final Yodo1MasAdapterBase.AdvertCallback callback = new Yodo1MasAdapterBase.AdvertCallback() {
        @Override
        public void onAdvertEvent(int code, Yodo1Mas.AdType type, String message) {
            events.add(code + " " + type.getName());
        }

        @Override
        public void onAdvertError(Yodo1MasError error, Yodo1Mas.AdType type) {
            events.add(error.getCode() + " " + type.getName());
        }
    };
    private Activity activity;
    private Yodo1MasYodo1Adapter adapter;
    private Yodo1MasAdapterBase.Config config;

    @Before
    public void setUp() throws IOException {
        // setup() runs the activity through its lifecycle, so showLoadedBanner can find its
        // content view and started intents can be read from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new Yodo1MasYodo1Adapter();
        config = new Yodo1MasAdapterBase.Config();
        // This default makes every reward load fail, which is why several tests subtract or ignore
        // failed reward requests.
        Yodo1VideoAds.setVideoUrl(missingUrl());
    }

    private String imageUrl() throws IOException {
        File file = folder.newFile();
        // A real 4x2 PNG is written so that the banner and interstitial loads can decode it as an
        // image.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    private String videoUrl() throws IOException {
        File file = folder.newFile();
        // Writes a short non-empty file that showLoadedVideo relies on for a successful reward
        // load.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return file.toURI().toString();
    }

    private String missingUrl() {
        // Points at a file that is never created, so opening it fails and the load reports
        // failure.
        return new File(folder.getRoot(), "missing").toURI().toString();
    }

    private static Yodo1MasAdapterBase.AdId adId(String url) {
        return new Yodo1MasAdapterBase.AdId(url, null);
    }

    /**
     * Runs the main looper until the condition holds; the requests answer from another thread.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds, idling the looper before each check so that posted answers
        // run first; idleUntil(() -> true) therefore gives exactly one idle pass.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Counts the tracked adRequest entries whose adType and adResult both match, for example
     * ("banner", "success").
     */
    private static int requests(String type, String result) throws Exception {
        int count = 0;
        for (JSONObject request : TrackedEvents.named("adRequest")) {
            if (request.getString("adType").equals(type) && request.getString("adResult").equals(result)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Depth-first search that returns the first match in child order, or null when the tree holds
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * getNextStartedActivity consumes the intent; if no page was opened it returns null, and the
     * test fails on getAction.
     */
    private void assertPublisherPageOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Yodo1MasYodo1Adapter.Drateno_WEB_URL, intent.getDataString());
    }

    private ImageView showLoadedBanner() throws Exception {
        config.bannerAdIds.add(adId(imageUrl()));
        adapter.initSDK(activity, config, null);
        idleUntil(adapter::isBannerAdvertLoaded);
        adapter.showBannerAdvert(activity, null, callback);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the adapter appends the banner as the last child of the content view.
        return (ImageView) content.getChildAt(content.getChildCount() - 1);
    }

    private void showLoadedVideo() throws Exception {
        // Must be set before initSDK, because init starts the reward load.
        Yodo1VideoAds.setVideoUrl(videoUrl());
        adapter.initSDK(activity, config, null);
        idleUntil(adapter::isRewardAdvertLoaded);
        adapter.showRewardAdvert(activity, null, callback);
    }

    @Test
    public void initReportsEveryTimeButLoadsOnce() throws Exception {
        config.bannerAdIds.add(adId(imageUrl()));
        config.interstitialAdIds.add(adId(imageUrl()));
        List<String> inits = new ArrayList<>();
        Yodo1MasAdapterBase.InitCallback initCallback = inits::add;

        adapter.initSDK(activity, config, initCallback);
        // Three requests are expected: a failed reward load plus the banner and interstitial
        // loads. Waiting for all three before the second init proves that init started no new
        // ones.
        idleUntil(() -> TrackedEvents.named("adRequest").size() == 3);
        adapter.initSDK(activity, config, initCallback);
        idleUntil(() -> true);

        // The init callback runs on both calls, while the request counts below stay at one each.
        assertEquals(2, inits.size());
        assertEquals("drateno", inits.get(0));
        assertEquals(1, requests("reward", "fail"));
        assertEquals(1, requests("interstitial", "success"));
        assertEquals(1, requests("banner", "success"));
    }

    @Test
    public void bannerLoadsShowsAndIsDismissed() throws Exception {
        ImageView banner = showLoadedBanner();

        assertTrue(banner.getDrawable() != null);
        assertEquals("[1001 banner]", events.toString());
        assertEquals("banner", TrackedEvents.last("adImpression").getString("adType"));

        // With false, the view is removed but the loaded ad is kept. With true, the ad is
        // discarded and another 1002 fires, which starts a fresh load.
        adapter.dismissBannerAdvert(false);
        assertNull(banner.getParent());
        assertTrue(adapter.isBannerAdvertLoaded());

        adapter.dismissBannerAdvert(true);
        assertFalse(adapter.isBannerAdvertLoaded());
        assertEquals("[1001 banner, 1002 banner, 1002 banner]", events.toString());
        idleUntil(adapter::isBannerAdvertLoaded);
        // The second banner success comes from the reload that the discard triggered.
        assertEquals(2, requests("banner", "success"));
    }

    @Test
    public void tappingTheBannerOpensThePublisherPage() throws Exception {
        showLoadedBanner().performClick();
        assertPublisherPageOpened();
    }

    @Test
    public void showBeforeLoadIsRefusedAndReported() throws Exception {
        adapter.initSDK(activity, config, null);
        adapter.showBannerAdvert(activity, null, callback);

        // No banner id was configured, so showing fails at once with -600201 and a failed
        // impression.
        assertEquals("[-600201 banner]", events.toString());
        JSONObject impression = TrackedEvents.last("adImpression");
        assertEquals("fail", impression.getString("adResult"));
        assertEquals("-600201", impression.getString("adErrorCode"));
        // The single request is not a banner one, because no banner id exists to load.
        idleUntil(() -> TrackedEvents.named("adRequest").size() == 1);
        assertEquals(0, requests("banner", "fail") + requests("banner", "success"));
    }

    @Test
    public void failedLoadsMoveToTheNextIdAndRetryAfterTheDelay() throws Exception {
        Yodo1MasAdapterBase.AdId missing = adId(missingUrl());
        // Both lists start with the missing file, so the first load of each type fails and the
        // adapter must move to the image id.
        config.bannerAdIds.add(missing);
        config.bannerAdIds.add(adId(imageUrl()));
        config.interstitialAdIds.add(missing);
        config.interstitialAdIds.add(adId(imageUrl()));
        adapter.initSDK(activity, config, null);
        adapter.showBannerAdvert(activity, null, callback);
        adapter.showInterstitialAdvert(activity, null, callback);

        idleUntil(() -> events.size() == 4);
        // A TreeSet is used because the two types' refusals (-600201) and load failures (-600202)
        // can interleave in any order.
        assertEquals("[-600201 banner, -600201 interstitial, -600202 banner, -600202 interstitial]", new TreeSet<>(events).toString());
        assertFalse(adapter.isBannerAdvertLoaded() || adapter.isInterstitialAdvertLoaded());
        // One millisecond short of the delay, no retry may run. The sleep gives any request that
        // fired too early time to finish and be counted.
        ShadowLooper.idleMainLooper(Yodo1MasAdapterBase.RELOAD_DELAY_MILLIS - 1, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two first failures are counted; failed reward requests are subtracted, since
        // the missing video also records them.
        assertEquals(2, TrackedEvents.named("adRequest").size() - requests("reward", "fail"));

        // The last millisecond lets both retries run against the next id, which is the image.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        idleUntil(() -> adapter.isBannerAdvertLoaded() && adapter.isInterstitialAdvertLoaded());
        // With two ids, the rotation wraps back to the missing one, and assertSame shows it is the
        // same instance.
        adapter.nextBanner();
        assertSame(missing, adapter.getBannerAdId());
    }

    @Test
    public void rewardedVideoPlaysToTheEndEarnsTheRewardAndReloadsOnClose() throws Exception {
        showLoadedVideo();
        // Showing consumes the loaded ad.
        assertFalse(adapter.isRewardAdvertLoaded());
        // Calling the completion listener directly simulates playback reaching the end, which must
        // fire 2001 and record a complete reward.
        shadowOf(find(dialogView(), VideoView.class)).getOnCompletionListener().onCompletion(null);
        assertTrue(TrackedEvents.last("adRewardEarned").getBoolean("adComplete"));
        find(dialogView(), Button.class).performClick();

        assertEquals("[1001 reward, 2001 reward, 1002 reward]", events.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(adapter::isRewardAdvertLoaded);
        // Closing starts a reload, so a second successful reward request follows.
        assertEquals(2, requests("reward", "success"));
    }

    @Test
    public void tappingTheVideoOpensThePublisherPageAndCloseBeforeTheEndEarnsNothing() throws Exception {
        showLoadedVideo();
        // A tap on the video opens the page without ending playback. Closing afterwards gives 1002
        // but no 2001 and no adRewardEarned.
        find(dialogView(), VideoView.class).performClick();
        assertPublisherPageOpened();
        find(dialogView(), Button.class).performClick();

        assertEquals("[1001 reward, 1002 reward]", events.toString());
        assertTrue(TrackedEvents.named("adRewardEarned").isEmpty());
        idleUntil(adapter::isRewardAdvertLoaded);
    }

    @Test
    public void playbackErrorClosesTheVideoWithoutCloseOrReward() throws Exception {
        showLoadedVideo();
        // A playback error dismisses the dialog. Only 1001 stays recorded, with no close event and
        // no reward.
        shadowOf(find(dialogView(), VideoView.class)).getOnErrorListener().onError(null, 1, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[1001 reward]", events.toString());
    }

    @Test
    public void failedVideoIsRefusedThenReportedAsLoadError() throws Exception {
        adapter.initSDK(activity, config, null);
        adapter.showRewardAdvert(activity, null, callback);
        // The show is refused with -600201, and the later failed load still reports -600202 to the
        // same callback.
        idleUntil(() -> events.size() == 2);
        assertEquals("[-600201 reward, -600202 reward]", events.toString());
    }

    @Test
    public void interstitialLoadsShowsOpensThePageClosesReloadsAndIsDismissed() throws Exception {
        config.interstitialAdIds.add(adId(imageUrl()));
        adapter.initSDK(activity, config, null);
        idleUntil(adapter::isInterstitialAdvertLoaded);

        adapter.showInterstitialAdvert(activity, null, callback);
        assertFalse(adapter.isInterstitialAdvertLoaded());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The image inside the dialog opens the page, and the button closes the dialog with 1002.
        find(dialogView(), ImageView.class).performClick();
        assertPublisherPageOpened();
        find(dialogView(), Button.class).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[1001 interstitial, 1002 interstitial]", events.toString());

        idleUntil(adapter::isInterstitialAdvertLoaded);
        // Dismissing after the reload discards the freshly loaded interstitial.
        adapter.dismissInterstitialAdvert();
        assertFalse(adapter.isInterstitialAdvertLoaded());
    }
}
