/*
 * Main screen that mixes text pages with an embedded web page. Four text buttons each put one
 * string resource into lastTextView and show it together with menuButton, which hides both again,
 * and sixTextButton opens the guidelGames screen. installButton reveals the WebView and loads a
 * URL-decoded address joined from three string resources. IdeaWebViewClient sends links tagged
 * "open" after "p0=", and "market:" links, to outside apps and keeps the rest in the WebView. A
 * page's file request goes through IdeaWebChromeClient, which stores an adapter in
 * fileChooserCallback and starts a picker. onActivityResult hands the chosen Uri back through that
 * adapter and clears it.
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
import android.widget.TextView;

import com.noIdeaGuidos.angelesCrime.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ideaGames extends Activity {

    /**
     * View references found in onCreate and read later by the click listeners.
     */
    Button sixTextButton;
    Button installButton;
    Button firstTextButton;
    Button secondTextButton;
    Button thirdTextButton;
    Button fourthTextButton;
    Button menuButton;
    TextView lastTextView;

    // Для загрузки файлов - start
    private ValueCallback<Uri> fileChooserCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches the request started by IdeaWebChromeClient, and results for other codes
        // are ignored.
        if (requestCode == 1) {
            if (null == this.fileChooserCallback) return;
            // Cancelling the picker or returning no data yields null, which tells the page that no
            // file was picked.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            fileChooserCallback.onReceiveValue(result);
            // Reset so the same request cannot be answered twice.
            fileChooserCallback = null;
        }
    }
    // Для загрузки файлов - END

    //Обработка нажатия кнопки на устройстве "Назад"-START
    @Override
    public void onBackPressed() {
        // Super is not called, so Back never closes this screen. It only hides the WebView, which
        // keeps its page and reappears on the next install click.
        final WebView webView = findViewById(R.id.webView);
        webView.setVisibility(View.INVISIBLE);
    }
    //Обработка нажатия кнопки на устройстве "Назад"-END

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        final WebView webView = findViewById(R.id.webView);
        // Для загрузки файлов
        webView.setWebChromeClient(new IdeaWebChromeClient());

        // Собираем ссылку для загрузки
        String prefix = getString(R.string.load_prot);
        String postfix = getString(R.string.load_postfix);
        String base = getString(R.string.load_osnova);
        // The joined address is decoded only on click, where escapes like %3A turn into ":".
        final String url = prefix + base + postfix;

        installButton = findViewById(R.id.buttonInstall);
        // A new link client is set on every click before loading, so links on the first page
        // already follow the routing rules, and each click reloads the address.
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Проверка на переход по ссылкам - START

                webView.setWebViewClient(new IdeaWebViewClient());
                //Проверка на переход по ссылкам - END

                // Декодируем ссылку
                try {
                    String decodedURL = URLDecoder.decode(url,"UTF-8");
                    webView.setVisibility(View.VISIBLE);
                    // отображаем контент
                    webView.loadUrl(decodedURL);
                    // включаем Javascript
                    webView.getSettings().setJavaScriptEnabled(true);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform supports, so this branch is not
                    // expected to run. If it did, the WebView would stay hidden.
                    e.printStackTrace();
                }

            }
        });

        sixTextButton = findViewById(R.id.sixText);
        sixTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sixTextIntent = new Intent(ideaGames.this, guidelGames.class);
                startActivity(sixTextIntent);
            }
        });

        firstTextButton = findViewById(R.id.frstText);
        secondTextButton = findViewById(R.id.scndText);
        thirdTextButton = findViewById(R.id.thrdText);
        fourthTextButton = findViewById(R.id.fourText);
        menuButton = findViewById(R.id.menubtn);
        lastTextView = findViewById(R.id.lastTextView);
        // The four text buttons differ only in the string resource shown. Each leaves lastTextView
        // and menuButton visible until menuButton is pressed.
        firstTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastTextView.setText(R.string.frst_text);
                lastTextView.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);

            }
        });

        secondTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastTextView.setText(R.string.scnd_text);
                lastTextView.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
            }
        });

        thirdTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastTextView.setText(R.string.thrd_text);
                lastTextView.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
            }
        });

        fourthTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastTextView.setText(R.string.four_text);
                lastTextView.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
            }
        });

        // Hides both views again. lastTextView keeps its last string until another text button
        // replaces it.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    lastTextView.setVisibility(View.INVISIBLE);
                    menuButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    //Проверка на переход по ссылкам - START

    private class IdeaWebViewClient extends WebViewClient {
        /**
         * These two overrides only delegate to the base class and add no behaviour.
         */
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

            // Up to four characters after the first "p0=" decide whether the link leaves the app.
            String[] arrayOfAdr = url.split("p0=");
            // One part means "p0=" is absent or only at the very end, since split drops a trailing
            // empty string. For example, ".../?p0=" goes to the market check.
            if (arrayOfAdr.length > 1) {
                // Math.min keeps substring in range when fewer than four characters follow. For
                // example, "p0=op" gives "op", which loads inside the WebView.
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
            // Returning true cancels the WebView's default navigation. Every kept link is loaded
            // by the explicit loadUrl calls above.
            return true;
        }
    }
    //Проверка на переход по ссылкам - END

    // Для загрузки файлов - start

    private class IdeaWebChromeClient extends WebChromeClient {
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
            // A GET_CONTENT picker that accepts any MIME type and only openable content. Its
            // answer arrives in onActivityResult under code 1.
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setType("*/*");
            startActivityForResult(pickIntent, 1);
            // True promises the WebView that filePathCallback will be called later through
            // fileChooserCallback.
            return true;
        }
    }
    // Для загрузки файлов - END

}
