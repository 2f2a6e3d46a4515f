package com.gartarel.keralalotteryresultstoday.utils;

/*
 * 1. API KEY
 * 2. Blogger ID
 * 3. Pages IDs
 */

public class Details {

    // API Key
    public static final String API_KEY = "YOUR_API_KEY";

    // Blogger ID
    public static final String BLOGGER_ID = "YOUR_BLOGGER_ID";

    // Page IDs

    public static final String LOTTERY_RESULTS = "7610467004285753069";
    /**
     * Page IDs for getPage(). They are kept as strings because they are only put into URLs.
     */
    public static final String BUMPER_LOTTERIES_PAGE_ID = "1536179942348792956";
    public static final String WEEKLY_LOTTERIES_PAGE_ID = "6699725026718224519";
    public static final String WINNERS_PAGE_ID = "1230011373654189692";
    public static final String GUESSING_PAGE_ID = "735951240757772944";
    public static final String ABOUT_US_PAGE_ID = "2052851536974277866";
    public static final String CONTACT_US_PAGE_ID = "6157517239416653413";
    public static final String LATEST_NEWS_PAGE_ID = "4138924118637793598";
    public static final String DISCLAIMER_PAGE_ID = "1061922574587929528";
    public static final String FAQ_PAGE_ID = "4972389933853903527";
    public static final String PRIZE_CLAIM_PAGE_ID = "2646967998739525684";
    public static final String PRIVACY_POLICY_ID = "7209100009750867959";
    public static final String LIVE_RESULT_TODAY = "4924350820993738527";
    public static final String RESPONSIBLE_PLAY_PAGE_ID = "306227672799813250";

    // Base address of the Blogger API v3. The system property "blogger.api.base" points it
    // elsewhere, such as the stand-in on this machine.
    private static String getBaseUrl() {
        return System.getProperty("blogger.api.base", "https://www.googleapis.com/blogger/v3");
    }

    // Starting of API URLs
    public static String getPosts(int max){
        // All URLs put the key in the query string and join values without URL-encoding. Paths and
        // tokens must already be safe to place in a query.
        return getBaseUrl()+"/blogs/"+BLOGGER_ID+"/posts?maxResults="+max+
                "&key="+API_KEY;
    }

    // Loading the next page of posts, eight at a time
    public static String getNextPosts(String pageToken){
        // pageToken is the nextPageToken from the previous posts response. The page size here is
        // fixed at 8, whatever max getPosts used.
        return getBaseUrl()+"/blogs/"+BLOGGER_ID+"/posts?maxResults=8&pageToken="+
                pageToken+"&key="+API_KEY;
    }

    // Getting posts information by path
    public static String getPostByPath(String path){
        // path is a post path starting with '/', such as the ones SinglePageDownloader extracts.
        return getBaseUrl()+"/blogs/"+BLOGGER_ID+"/posts/bypath?path="
                +path+"&key="+API_KEY;

    }

    // Getting page object with pageId
    public static String getPage(String pageId){
        return getBaseUrl()+"/blogs/"+BLOGGER_ID+"/pages/"+
                pageId+"?key="+API_KEY;
    }

    // Getting specific post information
    public static String getSpecificPost(String postId){
        return getBaseUrl()+"/blogs/"+BLOGGER_ID+"/posts/"+
                postId+"?key="+API_KEY;
    }


}
