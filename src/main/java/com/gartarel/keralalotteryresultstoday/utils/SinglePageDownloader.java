package com.gartarel.keralalotteryresultstoday.utils;

import android.os.AsyncTask;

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
 * Downloads a page and collects the post paths it links to, along with the page title
 */
public class SinglePageDownloader extends AsyncTask<String, Void, ArrayList<String>> {

    private OnCompleteListener onCompleteListener;
    /**
     * Written in doInBackground and read in onPostExecute. It stays null if the response has no
     * title or the request failed.
     */
    private String toolbarTitle;

    /**
     * Async call back interface
     */
    public interface OnCompleteListener {
        void onCompleted(ArrayList<String> urls, String title);
    }

    /**
     * Single Download complete listener
     *
     * @param onCompleteListener : complete listener
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected ArrayList<String> doInBackground(String... strings) {
        // Stays null on cancel, connection failure or a status other than 200.
        ArrayList<String> urls = null;

        // downloading the content
        if (!isCancelled()) {
            try {
                // Create url from the blogger api google content
                URL url = new URL(strings[0]);

                // Opening http connection
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");

                // Checking for connection
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //Read response (Store it as string)
                    InputStreamReader inputStream = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
                    int portion;
                    StringBuilder builder = new StringBuilder();
                    while ((portion = inputStream.read()) != -1) {
                        builder.append((char) portion);
                    }
                    inputStream.close();

                    String jsonString = builder.toString();
                    // Parsing the JSON and collecting the linked paths
                    urls = parseJson(jsonString);

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return urls;
    }

    /**
     * Parsing the JSON data
     *
     * @param json : JSON response text
     * @return list of linked post paths
     */
    private ArrayList<String> parseJson(String json) {

        // If the JSON has no "content" key, an empty list is returned rather than null.
        ArrayList<String> modelArrayList = new ArrayList<>();
        try {
            // jsonObject
            JSONObject rootObject = new JSONObject(json);

            // checking toolbar title
            if (rootObject.has("title")) {
                toolbarTitle = rootObject.getString("title");
            }

            // checking whether the content object found
            if (rootObject.has("content")) {
                // getting the content of the url
                String contentHtml = rootObject.getString("content");

                // Creating clean html using jsoup for the content
                Document document = Jsoup.parse(contentHtml);

                // there is no img attribute in the document so just taking all the a href link from the <a> tags in the document object
                Elements elements = document.select("a");
                // Checking for url to parsing
                if (elements != null && !elements.isEmpty()) {

                    String single;
                    // for urls parsing
                    for (int i = 0; i < elements.size(); i++) {

                        // the link's address
                        single = elements.get(i).attr("href");

                        // checking whether the link is a post of the blog
                        if (single.contains(".html") && single.contains(".info")) {
                            // substring from the .info with in the domain address
                            String substr = single.substring(single.indexOf(".info"));
                            // An href ending in "<name>.info/a/b.html" becomes "/a/b.html", a path
                            // for Details.getPostByPath. An .html href without ".info" is not a
                            // post of the blog and is skipped.
                            single = substr.substring(substr.indexOf('/'));
                            // adding url to the list
                            modelArrayList.add(single);
                        }
                    }
                } else if (document.text().toLowerCase().equals("under construction")) {
                    // Sentinel value for a page with no links whose whole text is "under
                    // construction", in any case. Callers must test for it before treating entries
                    // as paths.
                    modelArrayList.add("pageunderconstruction");
                } else {
                    // A page with no links and any other text gives null.
                    modelArrayList = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            modelArrayList = null;
        }

        return modelArrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<String> urls) {
        super.onPostExecute(urls);
        if (onCompleteListener != null) {
            // The title is passed even when urls is null, and it may itself be null.
            onCompleteListener.onCompleted(urls,toolbarTitle);
        }
    }
}
