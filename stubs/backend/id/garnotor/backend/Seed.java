/*
 * Stand-in for the app's own REST backend (the server behind the *.php endpoints of
 * models/*RestInterface), which can't be had here. This file holds the shapes of its in-memory
 * data, read by Gson from seed.json: the accounts (customers and drivers), stores, news and
 * banners, promos, vehicle types, places for the location search and the static pages.
 */
package id.garnotor.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {

    Settings settings = new Settings();
    List<Account> accounts = new ArrayList<>();
    List<Store> stores = new ArrayList<>();
    List<NewsItem> news = new ArrayList<>();
    List<Promo> promos = new ArrayList<>();
    List<VehicleType> types = new ArrayList<>();
    List<Place> places = new ArrayList<>();
    Map<String, Page> pages = new LinkedHashMap<>();

    /** Backend-wide values; maintenance / updateRequired make every app call answer 503 / 426. */
    static class Settings {
        String currency = "Rp";
        String decimal = "No Decimal";
        boolean maintenance;
        boolean updateRequired;
    }

    /** A login: type "user" (customer) or "driver". */
    static class Account {
        String id_staff;
        String type;
        String full_name;
        String phone_number;
        String email;
        String password;
        String pin;
        String address;
        String level;
        String img;
        String subdomain;
        String userpanel;
        String saldo;
        String location;
        String id_store;
        String membership;
        String verify;
        String autobid;
        String status;
        String plate;
        String brand;
        String color;
        String year;
        String device_token;
        String device;
        int transactions;
        int orders;
        int unread_chats;
    }

    static class Store {
        String id_store;
        String name_store;
        String type;
        String category_resto;
        String address;
        String nohp;
        String email;
        String img;
        String location;
        String currency;
        String decimal;
    }

    /** A news item (banner == false, shown in news/list.php) or a banner (news/banner.php). */
    static class NewsItem {
        int id_news;
        boolean banner;
        List<String> locations = new ArrayList<>();
        String title;
        String detail;
        String desc;
        String img;
    }

    /** Served by news/promo.php in the Order shape; audience is an account type or "all". */
    static class Promo {
        int id_order;
        String audience;
        String title;
        String detail;
        String desc;
        String img;
        String status;
        String type;
        String departure;
    }

    static class VehicleType {
        String id_type;
        String name_type;
        String code_type;
    }

    static class Place {
        String name;
        String address;
        double latitude;
        double longitude;
    }

    static class Page {
        String title;
        String body;
    }
}
