/*
 * Application subclass that, as the app process starts, activates AppMetrica analytics with an API
 * key and switches on automatic activity tracking.
 */
package norvevex.IdeaGuidos;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;

public class Metrika extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // подключаем метрику
        YandexMetrica.activate(getApplicationContext(), "YOUR_APPMETRICA_API_KEY");
        // включаем отслеживание активности
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
