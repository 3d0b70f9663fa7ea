/*
 * Response body for a product list, whose Data holds the products plus an Info block; Data exposes
 * the block's count, title and image through its own getters.
 */
package pl.evtario.doz.model.api.response;

import java.io.Serializable;
import java.util.List;

public class Products extends GenericMethodResponse<Products.Data> implements Serializable {

    public static class Data {
        private List<Product> products;
        private Info info;

        public List<Product> getProducts() {
            return products;
        }

        /**
         * Reads the count from info rather than measuring products, so info must be present.
         */
        public int getProductsCount() {
            return info.getCount();
        }

        public String getTitle() {
            return info.title;
        }

        public String getImage() {
            return info.image;
        }

        private class Info {
            private int count;
            private String image;
            private String title;

            public int getCount() {
                return count;
            }

        }
    }

}
