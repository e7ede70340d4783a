/*
 * These Robolectric tests drive the app's Metrika application and its two activities, ideaGames
 * and guidelGames, by clicking their views and then reading what Robolectric's shadows recorded.
 * The first test launches the app from its manifest and reads the log that the YandexMetrica stub
 * writes. The other tests cover four things: text buttons and the menu button, the WebView that
 * opens from each activity, where that WebView sends links, and how it answers a page's file
 * request. checkLinkRules and requestFile are shared by both activities, so each activity is held
 * to the same link and file-picker rules.
 */
package norvevex.IdeaGuidos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.noIdeaGuidos.angelesCrime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IdeaGuidosTest {
    private static final String PAGE = "https://example.com/";

    /** Starts the app as Android does: the Application and the launcher activity from the manifest. */
    @Test
    public void launcherStartsWithMetrikaActivated() throws Exception {
        // The Application comes from the manifest, so the instanceof check below shows that the
        // manifest names Metrika.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        assertTrue(app instanceof Metrika);
        assertTrue(activity instanceof ideaGames);
        String logs = ShadowLog.getLogsForTag("YandexMetrica").toString();
        // This text is written only by the stub's activate, so its presence shows that Metrika
        // passed this key to activate.
        assertTrue(logs, logs.contains("activated with key YOUR_APPMETRICA_API_KEY"));
        // This log comes from the lifecycle callback that enableActivityAutoTracking registers, so
        // auto-tracking must have been on before the activity resumed.
        assertTrue(logs, logs.contains("resumed " + ideaGames.class.getName()));
    }

    @Test
    public void textButtonsShowTheirTextAndMenuHidesIt() {
        ideaGames activity = Robolectric.setupActivity(ideaGames.class);
        TextView text = activity.findViewById(R.id.lastTextView);
        View menu = activity.findViewById(R.id.menubtn);
        // Each row holds a button id and the string resource it should show. Each pass ends with a
        // menu click that hides the text again, so every button starts from hidden text.
        int[][] buttonsAndTexts = {{R.id.frstText, R.string.frst_text}, {R.id.scndText, R.string.scnd_text},
                {R.id.thrdText, R.string.thrd_text}, {R.id.fourText, R.string.four_text}};
        for (int[] buttonAndText : buttonsAndTexts) {
            activity.findViewById(buttonAndText[0]).performClick();
            assertEquals(activity.getString(buttonAndText[1]), text.getText().toString());
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals(View.VISIBLE, menu.getVisibility());

            menu.performClick();
            assertEquals(View.INVISIBLE, text.getVisibility());
            assertEquals(View.INVISIBLE, menu.getVisibility());
        }
    }

    @Test
    public void installShowsDecodedPageAndBackHidesIt() {
        ideaGames activity = Robolectric.setupActivity(ideaGames.class);
        WebView webView = activity.findViewById(R.id.webView);
        activity.findViewById(R.id.buttonInstall).performClick();

        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Back while the WebView is visible must only hide the WebView. The activity must not
        // finish.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sixTextOpensGuideWhoseStartLoadsDecodedPage() {
        ideaGames activity = Robolectric.setupActivity(ideaGames.class);
        activity.findViewById(R.id.sixText).performClick();
        // getNextStartedActivity removes the recorded intent. Building guidelGames from that
        // intent starts it the way the app would.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(guidelGames.class.getName(), opened.getComponent().getClassName());

        guidelGames guide = Robolectric.buildActivity(guidelGames.class, opened).setup().get();
        WebView webView = guide.findViewById(R.id.webView_guidel);
        guide.findViewById(R.id.buttonStart_guidel_1).performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void menuPageRoutesLinks() {
        ideaGames activity = Robolectric.setupActivity(ideaGames.class);
        activity.findViewById(R.id.buttonInstall).performClick();
        checkLinkRules(activity, activity.findViewById(R.id.webView));
    }

    @Test
    public void guidePageRoutesLinks() {
        guidelGames activity = Robolectric.setupActivity(guidelGames.class);
        activity.findViewById(R.id.buttonStart_guidel_1).performClick();
        checkLinkRules(activity, activity.findViewById(R.id.webView_guidel));
    }

    private static void checkLinkRules(Activity activity, WebView webView) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The first URL goes outside because its query has p0=open. The second goes outside
        // because of its market scheme.
        String[] outside = {"https://example.com/go?p0=open&to=x", "market://details?id=x"};
        for (String url : outside) {
            // The client returns true for every URL, both outside and inside, so it handles all
            // loading itself and never leaves a URL to the WebView's default.
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent out = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(url, out.getDataString());
        }
        // p0=stay and p0=ab show that other p0 values stay inside. The last URL has no query at
        // all.
        String[] inside = {"https://example.com/go?p0=stay", "https://example.com/go?p0=ab",
                "https://example.com/page"};
        for (String url : inside) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            // Null shows that nothing was started. The outside loop already took both of its
            // intents, so nothing is left over from it.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void menuPageFileRequestGetsPickedFileOrNull() {
        ideaGames activity = Robolectric.setupActivity(ideaGames.class);
        WebView webView = activity.findViewById(R.id.webView);
        Uri picked = Uri.parse("content://files/1");
        assertArrayEquals(new Uri[]{picked},
                requestFile(activity, webView, Activity.RESULT_OK, new Intent().setData(picked)));
        // A cancel with no data must reach the page as null, not as an empty array.
        assertNull(requestFile(activity, webView, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void guidePageFileRequestGetsPickedFile() {
        guidelGames activity = Robolectric.setupActivity(guidelGames.class);
        Uri picked = Uri.parse("content://files/2");
        assertArrayEquals(new Uri[]{picked}, requestFile(activity, activity.findViewById(R.id.webView_guidel),
                Activity.RESULT_OK, new Intent().setData(picked)));
    }

    /** A page asks for a file; the pick is answered with the given result. Returns what the page got. */
    private static Uri[] requestFile(Activity activity, WebView webView, int resultCode, Intent data) {
        // A one-element holder lets the anonymous callback write the answer. The empty array stays
        // there only if the callback never runs, so neither the null nor the picked-file assertion
        // can pass by accident.
        final Uri[][] answer = {new Uri[0]};
        // The FileChooserParams argument is null. True means the client took the request.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answer[0] = value;
            }
        }, null));
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The activity must start the picker with request code 1.
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertTrue(pick.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", pick.intent.getType());

        // Robolectric matches this result to the recorded request and delivers it to the
        // activity's onActivityResult, which must then call the page's callback.
        shadowOf(activity).receiveResult(pick.intent, resultCode, data);
        return answer[0];
    }
}
