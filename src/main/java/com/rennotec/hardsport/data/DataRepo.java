/*
 * Sends form POST requests to the account server off the main thread. logout wraps the blocking
 * post in an RxJava Observable that runs on the io scheduler and delivers its result on the main
 * thread. The server base is read from AppArgs each time getInstance builds a repo, so a changed
 * setting applies to the next instance.
 */
package com.rennotec.hardsport.data;

import android.content.Context;

import com.rennotec.hardsport.utils.AppArgs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The app's requests to its account server, whose address is the setting "accountServer".
 */
public class DataRepo {
    private final String server;

    private DataRepo(Context context) {
        // The request path is appended directly after this value, so the stored value needs a
        // trailing slash.
        server = AppArgs.getInstance(context).getString("accountServer", "http://account.example:8090/");
    }

    public static DataRepo getInstance(Context context) {
        return new DataRepo(context);
    }

    /** Ends the session of token; a refusal or a failed request arrives as the error. */
    public Observable<Boolean> logout(String token) {
        // The callable runs only when something subscribes, so nothing is sent until then.
        return Observable.fromCallable(() -> post("logout", "token=" + URLEncoder.encode(token, "UTF-8")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private boolean post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the status. Any code other than 200,
            // a 302 redirect for example, becomes an IOException.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("account server refused " + path + ": " + code);
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }
}
