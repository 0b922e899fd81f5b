/*
 * Gson model for the getHomeCategory reply, nested as categories and then image entries that hold
 * a URL. Fields are matched to JSON keys by name, and a missing key reads back as null.
 */
package com.elrero.quotescreater.response;

import java.util.List;

/**
 * The server's home image categories (Gson model).
 */
public class homecatresponse {
    private List<CategoryList> categoryList;

    public List<CategoryList> getCategoryList() {
        return categoryList;
    }

    public static class CategoryList {
        private List<CategoryImagesList> categoryImagesList;

        public List<CategoryImagesList> getCategoryImagesList() {
            return categoryImagesList;
        }
    }

    public static class CategoryImagesList {
        private String categoryImage;

        public String getCategoryImage() {
            return categoryImage;
        }
    }
}
