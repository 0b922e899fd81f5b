/*
 * Gson model for the getBackgrounds reply: a list of categories, each holding a list of image
 * entries whose only field is an image URL. Gson fills the private fields by name, so they must
 * match the JSON keys, and a key missing from the reply makes its getter return null.
 */
package com.elrero.quotescreater.response;

import java.util.List;

/**
 * The server's background images, by category (Gson model).
 */
public class backgroundresponse {
    private List<BackgroundCategoryList> backgroundCategoryList;

    public List<BackgroundCategoryList> getBackgroundCategoryList() {
        return backgroundCategoryList;
    }

    public static class BackgroundCategoryList {
        private List<BackgroundCategoryImagesList> backgroundCategoryImagesList;

        public List<BackgroundCategoryImagesList> getBackgroundCategoryImagesList() {
            return backgroundCategoryImagesList;
        }
    }

    public static class BackgroundCategoryImagesList {
        private String backgroundCategoryImages;

        public String getBackgroundCategoryImages() {
            return backgroundCategoryImages;
        }
    }
}
