/*
 * Builds the endpoint URLs for each feed by appending a resource path to one fixed API base, with
 * media files resolved against the host root instead of the API path.
 */
package com.dordevia.elsa.feeds;

public class EHSFeeds {

    public static final String BASE_URL =
            "http://api.events.example/index.php/api/";

    public static final String SPEAKERS =
            BASE_URL + "speakers.json";
    public static final String EVENTS =
            BASE_URL + "events.json";
    public static final String PROGRAMMES =
            BASE_URL + "sessions.json";
    public static final String SPONSORS =
            BASE_URL + "sponsors.json";
    public static final String VENUES =
            BASE_URL + "venues.json";
    public static final String MENUTEXT =
            BASE_URL + "menu/text.json";

    public static String getSpeakersQuery() {
        return SPEAKERS;
    }

    public static String getEventsQuery() {
        return EVENTS;
    }

    public static String getProgrammesQuery() {
        return PROGRAMMES;
    }

    public static String getSponsorsQuery() {
        return SPONSORS;
    }

    public static String getVenuesQuery() {
        return VENUES;
    }

    /**
     * Resolves the path under the API base, unlike getMediaPath, which resolves it against the
     * host root.
     */
    public static String getPhotoPath(String path) {
        return BASE_URL + path;

    }

    public static String getMediaPath(String path, String preset) {
        return "http://api.events.example/" + path;
    }

    /**
     * The number is appended as given, e.g. "3" gives BASE_URL + "voting/question.json?number=3".
     */
    public static String getVotingQuestion(String questionNumber) {
        return BASE_URL + "voting/question.json?number="
                + questionNumber;
    }

    public static String getVotingAnswerQuery(String questionId, String answer) {
        return BASE_URL + "voting/response.json?answerid="
                + answer;
    }
}
