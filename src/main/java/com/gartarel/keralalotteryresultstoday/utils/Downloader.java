package com.gartarel.keralalotteryresultstoday.utils;

import android.os.AsyncTask;

import com.gartarel.keralalotteryresultstoday.models.ResultsModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the blogger data from it's server single detail
 */
public class Downloader extends AsyncTask<String, Void, ResultsModel> {

    // Completion listener
    private OnCompleteListener onCompleteListener;

    /**
     * Async call back interface
     */
    public interface OnCompleteListener {
        void onCompleted(ResultsModel model);
    }

    /**
     * To listen completion of single download
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }


    @Override
    protected ResultsModel doInBackground(String... strings) {
        ResultsModel model = null;

        // Downloading the file
        try {
            // Only the first URL is fetched. Any extra arguments are ignored.
            URL url = new URL(strings[0]);

            // Opening Connection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");

            // Checking for connection
            int responseCode = connection.getResponseCode();
            // Any status other than 200 leaves model null, and the listener gets null.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                // Read response
                InputStreamReader inputStream = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
                int portion;
                StringBuilder builder = new StringBuilder();
                // The response is read as UTF-8, so text in any script comes through unchanged.
                while ((portion = inputStream.read()) != -1) {
                    builder.append((char) portion);
                }
                inputStream.close();
                String stringJson = builder.toString();

                // Parsing the JSON and getting the ResultsModel to return
                model = parseJson(stringJson);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Null if the URL is malformed, the connection fails, the status is not 200, or the JSON
        // is invalid.
        return model;
    }

    /**
     * Parsing the JSON data
     *
     * @param json : JSON response text
     * @return Results Model
     */
    private ResultsModel parseJson(String json) {

        ResultsModel model;
        try {
            JSONObject resObj = new JSONObject(json);
            String title, content, url, updated, published;
            // getString throws when any of these five keys is missing, so the whole model becomes
            // null.
            title = resObj.getString("title");
            content = resObj.getString("content");
            url = resObj.getString("url");
            updated = resObj.getString("updated");
            published = resObj.getString("published");

            model = new ResultsModel();
            model.setUrl(url);
            model.setTitle(title);
            model.setContent(content);
            model.setPublishedAt(published);
            // Unlike MultipleDownloader, this keeps updated as raw text and sets no thumbnail.
            model.setUpdated(updated);

        } catch (JSONException e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }

    @Override
    protected void onPostExecute(ResultsModel model) {
        super.onPostExecute(model);
        if (onCompleteListener != null) {
            // Runs on the main thread. The listener must handle a null model.
            onCompleteListener.onCompleted(model);
        }
    }
}
