// Stand-in for the AdBrix analytics SDK (the ad service is not rebuilt here): the models that the
// plug-in builds, and each send logged under the tag "AdBrixRm" with what it was given.
package com.igaworks.v2.core;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;

public class AdBrixRm {
    private static final String TAG = "AdBrixRm";

    public enum AdBrixEventUploadCountInterval { MIN }

    public enum CommonSignUpChannel { UserId }

    public enum Currency { KR_KRW }

    public enum CommercePaymentMethod { MobilePayment }

    public static void setEventUploadCountInterval(AdBrixEventUploadCountInterval interval) {
        Log.i(TAG, "setEventUploadCountInterval " + interval);
    }

    public static void login(String userId) {
        Log.i(TAG, "login " + userId);
    }

    public static void event(String name) {
        Log.i(TAG, "event " + name);
    }

    public static class CommonProperties {
        public static class SignUp {
            private JSONObject properties;

            public SignUp setProperties(JSONObject properties) {
                this.properties = properties;
                return this;
            }
        }
    }

    public static class Common {
        public static void signUp(CommonSignUpChannel channel, CommonProperties.SignUp signUp) {
            Log.i(TAG, "signUp " + channel + " " + signUp.properties);
        }

        public static void purchase(String orderId, ArrayList<CommerceProductModel> products, double discount,
                                    double deliveryCharge, CommercePaymentMethod method) {
            Log.i(TAG, "purchase " + orderId + " " + products + " " + discount + " " + deliveryCharge + " " + method);
        }
    }

    public static class GameProperties {
        public static class CharacterCreated {
        }
    }

    public static class Game {
        public static void characterCreated(GameProperties.CharacterCreated character) {
            Log.i(TAG, "characterCreated");
        }
    }

    public static class CommerceCategoriesModel {
        private String category;

        public CommerceCategoriesModel setCategory(String category) {
            this.category = category;
            return this;
        }

        @Override
        public String toString() {
            return category;
        }
    }

    public static class CommerceProductModel {
        private String id;
        private String name;
        private double price;
        private int quantity;
        private double discount;
        private Currency currency;
        private CommerceCategoriesModel category;

        public CommerceProductModel setProductID(String id) {
            this.id = id;
            return this;
        }

        public CommerceProductModel setProductName(String name) {
            this.name = name;
            return this;
        }

        public CommerceProductModel setPrice(double price) {
            this.price = price;
            return this;
        }

        public CommerceProductModel setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        public CommerceProductModel setDiscount(double discount) {
            this.discount = discount;
            return this;
        }

        public CommerceProductModel setCurrency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public CommerceProductModel setCategory(CommerceCategoriesModel category) {
            this.category = category;
            return this;
        }

        @Override
        public String toString() {
            return "{id=" + id + ", name=" + name + ", price=" + price + ", quantity=" + quantity
                    + ", discount=" + discount + ", currency=" + currency + ", category=" + category + "}";
        }
    }
}
