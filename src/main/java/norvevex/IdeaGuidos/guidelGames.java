/*
 * Shows a start button that reveals a WebView and loads an address joined from three string
 * resources and URL-decoded. GuidelWebViewClient routes the page's link clicks: links tagged
 * "open" after "p0=", and "market:" links, go to outside apps, and all others load in the WebView.
 * A page's file request goes through GuidelWebChromeClient, which stores an adapter in
 * fileChooserCallback and starts a picker with request code 1. onActivityResult then passes the
 * picked Uri through that adapter and clears it.
 */
package norvevex.IdeaGuidos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.noIdeaGuidos.angelesCrime.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class guidelGames extends Activity {
    Button startButton;
    /**
     * Pending answer to the page's file request. onShowFileChooser sets it, and onActivityResult
     * uses it once and resets it to null.
     */
    private ValueCallback<Uri> fileChooserCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 is the one onShowFileChooser passes to startActivityForResult, and other codes
        // are ignored.
        if (requestCode == 1) {
            if (null == fileChooserCallback) return;
            // A cancelled picker or missing data gives null, which the adapter forwards as null so
            // the page learns no file was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();

            fileChooserCallback.onReceiveValue(result);
            // Cleared so a later result cannot answer the same request a second time.
            fileChooserCallback = null;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidel);
        final WebView webView = findViewById(R.id.webView_guidel);
        // Для загрузки файлов
        webView.setWebChromeClient(new GuidelWebChromeClient());

        // Собираем ссылку для загрузки
        String prefix = getString(R.string.load_prot);
        String postfix = getString(R.string.load_postfix);
        String base = getString(R.string.load_osnova);
        // Decoded only on click: percent escapes such as %2F become / and + becomes a space.
        final String url = prefix + base + postfix;

        startButton = findViewById(R.id.buttonStart_guidel_1);
        // Each click installs a fresh link client and loads the address again, so repeated clicks
        // restart the page.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Проверка на переход по ссылкам - START
                // Set before loading so links on the first page already follow the routing rules.
                webView.setWebViewClient(new GuidelWebViewClient());
                //Проверка на переход по ссылкам - END

                try {
                    // Декодируем ссылку
                    String decodedURL = URLDecoder.decode(url,"UTF-8");
                    webView.setVisibility(View.VISIBLE);
                    // отображаем контент
                    webView.loadUrl(decodedURL);
                    // включаем Javascript
                    webView.getSettings().setJavaScriptEnabled(true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    //Проверка на переход по ссылкам - START

    private class GuidelWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Text after the first "p0=" picks the route: ".../?p0=openx" gives "open" and leaves
            // the app, while ".../?p0=op" gives "op" and stays. A url ending in "p0=" splits into
            // one part, because split drops the trailing empty string, so it reaches the market
            // check.
            String[] arrayOfAdr = url.split("p0=");
            if (arrayOfAdr.length > 1) {
                String adrSub = arrayOfAdr[1].substring(0, Math.min(4, arrayOfAdr[1].length()));
                switch (adrSub) {
                    case "open":
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        break;
                    default:
                        view.loadUrl(url);
                }
            } else {
                String[] arrayOfMarket = url.split(":");
                String marketSub = arrayOfMarket[0];
                if (marketSub.equals("market")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                } else {
                    view.loadUrl(url);
                }
            }
            // True stops the WebView's own navigation, so links kept inside load only through the
            // explicit loadUrl calls above.
            return true;
        }
    }
    //Проверка на переход по ссылкам - END

    // Для загрузки файлов - start

    private class GuidelWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The page waits for an array; the picked Uri is handed on as one element, null stays null.
            fileChooserCallback = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                }
            };
            // Any MIME type is accepted, and CATEGORY_OPENABLE limits the picker to content that
            // can be opened as a stream.
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("*/*");
            startActivityForResult(pickIntent, 1);
            // True tells the WebView that filePathCallback will be answered later, through
            // fileChooserCallback.
            return true;
        }
    }
    // Для загрузки файлов - END

}
