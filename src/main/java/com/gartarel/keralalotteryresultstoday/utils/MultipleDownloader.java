package com.gartarel.keralalotteryresultstoday.utils;

import android.os.AsyncTask;

import com.gartarel.keralalotteryresultstoday.models.ResultsModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Parse multiple download from blogger server
 */
public class MultipleDownloader extends AsyncTask<String, Integer, ArrayList<ResultsModel>> {

    // Complete listener
    private CompleteListener completeListener;
    private ResultsModel progressModel;

    public interface CompleteListener {
        void onComplete(ArrayList<ResultsModel> modelArrayList);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public void setOnCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Downloading all data as a string from array list
     *
     * @param strings : array of urls
     * @return list of models built from the downloaded data
     */
    @Override
    protected ArrayList<ResultsModel> doInBackground(String... strings) {

        // Initializing list size
        int size = strings.length;
        ArrayList<ResultsModel> modelArrayList = new ArrayList<>();

        // From 0 to size
        // Downloading each file from the given string list
        if (!isCancelled()) {


            for (int i = 0; i < size; i++) {

                try {
                    URL url = new URL(strings[i]);

                    // Opening http connection
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");

                    // Checking for connection
                    int responseCode = connection.getResponseCode();
                    // One status other than 200 discards everything collected so far and returns
                    // null.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        // Read response (Store it as string)
                        InputStreamReader inputStream = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
                        int portion;
                        StringBuilder builder = new StringBuilder();
                        while ((portion = inputStream.read()) != -1) {
                            builder.append((char) portion);
                        }
                        inputStream.close();
                        String stringJson = builder.toString();

                        // Parsing the JSON and getting the ResultsModel from the url
                        ResultsModel model = parseJson(stringJson);
                        // A model can be null when parsing fails. In ResultAdapter a null entry is
                        // drawn as the loading row.
                        modelArrayList.add(model);
                        progressModel = model;

                    } else {
                        return null;
                    }

                } catch (MalformedURLException e) {
                    // A malformed URL or an I/O failure skips only that entry, so the list can be
                    // shorter than the input.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            modelArrayList = null;
        }

        return modelArrayList;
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
            JSONObject resultObject = new JSONObject(json);
            String title, content, updated, url, published;

            title = resultObject.getString("title");
            content = resultObject.getString("content");
            url = resultObject.getString("url");
            updated = resultObject.getString("updated");
            published = resultObject.getString("published");

            // Formatting timestamp: date part of the published time
            int dateEnd = updated.indexOf('T');
            // The position of 'T' is taken from updated but applied to published. For
            // "yyyy-MM-ddT..." that position is 10, giving "yyyy-MM-dd" and then "yyyy/MM/dd". If
            // updated has no 'T', substring throws, and the JSONException handler does not catch
            // that.
            String publishedDate = published.substring(0, dateEnd);
            String newDate = publishedDate.replace('-', '/');


            model = new ResultsModel();
            // Grabbing image thumbnail url from the content
            Document document = Jsoup.parse(content);
            Elements elements = document.select("img");
            // The first img src becomes the thumbnail. With no img, the thumbnail stays unset and
            // the adapter skips Glide.
            if (elements != null && !elements.isEmpty()) {
                String imageUrl = elements.get(0).attr("src");
                model.setThumbnail(imageUrl);
            }
            model.setUrl(url);
            model.setTitle(title);
            String text = document.text();
            // Stores plain text without markup, capped at 400 chars: a 1000-char text keeps its
            // first 400, and a shorter text is stored unchanged.
            model.setContent(text.substring(0, Math.min(400, text.length())));
            model.setPublishedAt(published);
            model.setUpdated(newDate);

        } catch (JSONException e) {
            e.printStackTrace();
            model = null;
        }

        return model;
    }

    @Override
    protected void onPostExecute(ArrayList<ResultsModel> models) {
        // Sending all downloaded data to front listener
        if (completeListener != null) {
            // Receives null after a cancel or a status other than 200.
            completeListener.onComplete(models);
        }
    }
}
