/*
 * Part of the stand-in for the app's own backend (see BackendStandIn): the endpoints of the shops: stores, categories, products, variants, add-ons, pickers.
 * Its data: the stores of seed.json plus seed-shop.json (store facts, store categories, products with price tiers,
 * add-ons and variants). A store's kind (food, mart, health, service) comes from its type; the app names kinds by
 * feature ("food") or by type ("Culinary", "General Store", "Service products"), both are understood; the feature "all"
 * (the main screen's search) is every kind.
 */
package id.garnotor.backend;

import static id.garnotor.backend.BackendStandIn.required;
import static id.garnotor.backend.BackendStandIn.url;
import static id.garnotor.backend.BackendStandIn.nz;
import static id.garnotor.backend.BackendStandIn.amount;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShopRoutes {

    /** Stores farther than this from the caller are not "nearby". */
    private static final double NEARBY_KM = 10.0;

    private ShopRoutes() {
    }

    /** The shape of seed-shop.json. */
    static final class ShopSeed {
        Map<String, StoreInfo> storeInfo = new LinkedHashMap<>();
        List<CategorySeed> categories = new ArrayList<>();
        List<ProductSeed> products = new ArrayList<>();
    }

    static final class StoreInfo {
        String category = "";
        int sold;
        boolean open24;
    }

    static final class CategorySeed {
        String id_category;
        String name_category;
        String type;
        String img;
    }

    static final class Tier {
        double minimal;
        double price;
    }

    static final class AddOnSeed {
        String name;
        double nominal;
    }

    static final class ProductSeed {
        String id;
        String store;
        /** Set on a variant: the id of the product it is a variant of. */
        String master;
        String name;
        double price;
        double cost;
        double stock;
        boolean haveStock;
        String unit;
        String category;
        String categoryName;
        String sub;
        String img;
        String description;
        List<Tier> tiers = new ArrayList<>();
        List<AddOnSeed> addons = new ArrayList<>();
    }

    static void register(BackendStandIn backend, Map<String, BackendStandIn.Route> routes) {
        ShopSeed shop = load();
        Shop s = new Shop(backend, shop);
        // stores
        routes.put("settings/listresto.php", r -> s.storesOfKind(r, "food"));
        routes.put("settings/listmart.php", r -> s.storesOfKind(r, "mart"));
        routes.put("settings/listpharmacy.php", r -> s.storesOfKind(r, "health"));
        routes.put("settings/listservice.php", r -> s.storesOfKind(r, "service"));
        routes.put("settings/liststore.php", s::storeList);
        routes.put("settings/searchliststore.php", s::searchStores);
        routes.put("category/liststore.php", s::categories);
        // products
        routes.put("product/listfood.php", r -> s.productsOfKind(r, "food"));
        routes.put("product/listmart.php", r -> s.productsOfKind(r, "mart"));
        routes.put("product/listdrugs.php", r -> s.productsOfKind(r, "health"));
        routes.put("product/listservice.php", r -> s.productsOfKind(r, "service"));
        routes.put("product/liststore.php", s::productsOfStore);
        routes.put("product/list.php", s::pickerProducts);
        routes.put("product/search.php", s::searchProducts);
        routes.put("product/detail.php", s::productDetail);
        routes.put("product/variable.php", s::variants);
        routes.put("product/category.php", s::productCategories);
        routes.put("product/subcategory.php", s::productSubCategories);
        routes.put("product/productcategory.php", s::productsOfSubCategory);
        routes.put("addon/list.php", s::addOns);
    }

    private static ShopSeed load() {
        InputStream in = ShopRoutes.class.getResourceAsStream("seed-shop.json");
        if (in == null) throw new IllegalStateException("id/garnotor/backend/seed-shop.json is not on the classpath");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ShopSeed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** food / mart / health / service from a feature name or a store/category type; "all" (the feature of every kind) stays "all". */
    static String kind(String typeOrFeature) {
        String t = typeOrFeature == null ? "" : typeOrFeature.toLowerCase(Locale.ROOT);
        if (t.contains("culinary") || t.contains("food") || t.contains("resto")) return "food";
        if (t.contains("general") || t.contains("mart")) return "mart";
        if (t.contains("health") || t.contains("pharmacy") || t.contains("drug")) return "health";
        if (t.contains("service")) return "service";
        return t;
    }

    private static final class Shop {
        private final BackendStandIn backend;
        private final ShopSeed seed;

        Shop(BackendStandIn backend, ShopSeed seed) {
            this.backend = backend;
            this.seed = seed;
        }

        // ---- stores ----

        Object storesOfKind(Request r, String kind) {
            Seed.Account caller = backend.account(r);
            List<Object> out = new ArrayList<>();
            for (Seed.Store st : backend.stores()) if (kind(st.type).equals(kind)) out.add(storeView(st, caller, r));
            return out;
        }

        /** settings/liststore.php: feature = store type, identity = best | nearby | full | a store category id. */
        Object storeList(Request r) {
            Seed.Account caller = backend.account(r);
            String kind = kind(required(r, "feature"));
            String identity = required(r, "identity");
            List<Seed.Store> found = new ArrayList<>();
            for (Seed.Store st : backend.stores()) {
                if (!kind(st.type).equals(kind)) continue;
                StoreInfo info = info(st);
                switch (identity) {
                    case "best":
                        if (info.sold > 0) found.add(st);
                        break;
                    case "nearby":
                        double d = distanceKm(caller.location, st.location);
                        if (d >= 0 && d <= NEARBY_KM) found.add(st);
                        break;
                    case "full":
                        if (info.open24) found.add(st);
                        break;
                    default:
                        if (identity.equals(info.category)) found.add(st);
                }
            }
            if (identity.equals("best")) found.sort(Comparator.comparingInt((Seed.Store st) -> info(st).sold).reversed());
            if (identity.equals("nearby")) found.sort(Comparator.comparingDouble(st -> distanceKm(caller.location, st.location)));
            List<Object> out = new ArrayList<>();
            for (Seed.Store st : found) out.add(storeView(st, caller, r));
            return out;
        }

        /** settings/searchliststore.php: stores of the feature (or of every kind) whose name, address or cuisine holds the text. */
        Object searchStores(Request r) {
            Seed.Account caller = backend.account(r);
            String kind = kind(required(r, "feature"));
            String q = r.param("search").trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Seed.Store st : backend.stores()) {
                if (!kind.equals("all") && !kind(st.type).equals(kind)) continue;
                String text = (st.name_store + " " + st.address + " " + st.category_resto).toLowerCase(Locale.ROOT);
                if (q.isEmpty() || text.contains(q)) out.add(storeView(st, caller, r));
            }
            return out;
        }

        /** category/liststore.php: the store categories of a type. */
        Object categories(Request r) {
            backend.account(r);
            String kind = kind(required(r, "type"));
            List<Object> out = new ArrayList<>();
            for (CategorySeed c : seed.categories) {
                if (!kind(c.type).equals(kind)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id_category", c.id_category);
                m.put("name_category", c.name_category);
                m.put("img", url(r, c.img));
                out.add(m);
            }
            return out;
        }

        // ---- products ----

        /** The products (not variants) of every store of a kind. */
        Object productsOfKind(Request r, String kind) {
            backend.account(r);
            List<Object> out = new ArrayList<>();
            for (ProductSeed p : seed.products) {
                Seed.Store st = store(p.store);
                if (p.master == null && st != null && kind(st.type).equals(kind)) out.add(productView(p, r));
            }
            return out;
        }

        Object productsOfStore(Request r) {
            backend.account(r);
            String idStore = required(r, "id_store");
            if (store(idStore) == null) throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Store not found");
            List<Object> out = new ArrayList<>();
            for (ProductSeed p : seed.products) if (p.master == null && p.store.equals(idStore)) out.add(productView(p, r));
            return out;
        }

        /** product/list.php: the picker's products of a store; a non-empty id narrows them to that product category. */
        Object pickerProducts(Request r) {
            return pick(r, "");
        }

        Object searchProducts(Request r) {
            return pick(r, r.param("search").trim().toLowerCase(Locale.ROOT));
        }

        private Object pick(Request r, String search) {
            backend.account(r);
            String idStore = required(r, "id_store");
            String category = r.param("id");
            List<Object> out = new ArrayList<>();
            for (ProductSeed p : seed.products) {
                if (p.master != null || !p.store.equals(idStore)) continue;
                if (!category.isEmpty() && !category.equals(p.category)) continue;
                if (!search.isEmpty() && !p.name.toLowerCase(Locale.ROOT).contains(search)) continue;
                out.add(productView(p, r));
            }
            return out;
        }

        Object productDetail(Request r) {
            backend.account(r);
            return Collections.singletonList(productView(product(required(r, "id_product")), r));
        }

        /** product/variable.php: the variants of a product; have_stock "1" keeps those in stock only. */
        Object variants(Request r) {
            backend.account(r);
            ProductSeed master = product(required(r, "id_product"));
            boolean inStockOnly = "1".equals(r.param("have_stock"));
            List<Object> out = new ArrayList<>();
            for (ProductSeed p : seed.products) {
                if (!master.id.equals(p.master)) continue;
                if (inStockOnly && p.haveStock && p.stock <= 0) continue;
                out.add(productView(p, r));
            }
            return out;
        }

        /** product/category.php: {"data": the product categories of a store}. */
        Object productCategories(Request r) {
            backend.account(r);
            String idStore = required(r, "id_store");
            Map<String, Map<String, Object>> found = new LinkedHashMap<>();
            for (ProductSeed p : seed.products) {
                if (!p.store.equals(idStore) || found.containsKey(p.category)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id_category", p.category);
                m.put("name_category", p.categoryName);
                found.put(p.category, m);
            }
            return Collections.singletonMap("data", new ArrayList<>(found.values()));
        }

        /** product/subcategory.php: {"data": the sub-categories of a store's category}; a sub's id is category/sub. */
        Object productSubCategories(Request r) {
            backend.account(r);
            String idStore = required(r, "id_store"), category = required(r, "id_category");
            Map<String, Map<String, Object>> found = new LinkedHashMap<>();
            for (ProductSeed p : seed.products) {
                if (!p.store.equals(idStore) || !p.category.equals(category) || p.master != null) continue;
                String id = p.category + "/" + p.sub;
                if (found.containsKey(id)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id_category", id);
                m.put("name_category", p.sub);
                found.put(id, m);
            }
            return Collections.singletonMap("data", new ArrayList<>(found.values()));
        }

        /** product/productcategory.php: {"data": the products of a store's sub-category (or category)}. */
        Object productsOfSubCategory(Request r) {
            backend.account(r);
            String idStore = required(r, "id_store"), id = required(r, "id_category");
            List<Object> out = new ArrayList<>();
            for (ProductSeed p : seed.products) {
                if (!p.store.equals(idStore) || p.master != null) continue;
                if (id.equals(p.category) || id.equals(p.category + "/" + p.sub)) out.add(productView(p, r));
            }
            return Collections.singletonMap("data", out);
        }

        /** addon/list.php: the add-ons of a product; each answers the cart row "position" as posisi. */
        Object addOns(Request r) {
            backend.account(r);
            ProductSeed p = product(required(r, "id_produk"));
            return addOnViews(p, r.param("position"));
        }

        // ---- views ----

        /** The models.store.Store shape; distance in km from the caller's saved location ("" when unknown). */
        private Map<String, Object> storeView(Seed.Store st, Seed.Account caller, Request r) {
            StoreInfo info = info(st);
            double d = distanceKm(caller.location, st.location);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id_store", st.id_store);
            m.put("name_store", st.name_store);
            m.put("type", st.type);
            m.put("address", st.address);
            m.put("nohp", st.nohp);
            m.put("img", url(r, st.img));
            m.put("photo", url(r, st.img));
            m.put("location", st.location);
            m.put("category_resto", nz(st.category_resto));
            m.put("status", info.open24 ? "open 24 hours" : "open");
            m.put("transaksi", String.valueOf(info.sold));
            m.put("distance", d < 0 ? "" : String.format(Locale.ROOT, "%.1f km", d));
            return m;
        }

        /**
         * The models.productFood.Product shape. A product with variants has id_master = its own id and posisi false
         * (it can't go into the cart itself); other products have id_master "0" and posisi true. receiver,
         * phonereceiver, latitude and longitude are the store's: where the order is picked up.
         */
        private Map<String, Object> productView(ProductSeed p, Request r) {
            Seed.Store st = store(p.store);
            boolean hasVariants = false;
            for (ProductSeed other : seed.products) if (p.id.equals(other.master)) hasVariants = true;
            String[] latLng = st.location.split(",");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id_product", p.id);
            m.put("name_product", p.name);
            m.put("img", url(r, p.img));
            m.put("selling_price", amount(p.price));
            m.put("purchase_price", amount(p.cost));
            m.put("wholesale_price", amount(p.tiers.isEmpty() ? p.price : p.tiers.get(p.tiers.size() - 1).price));
            m.put("stock", amount(p.stock));
            m.put("have_stock", p.haveStock ? "1" : "0");
            m.put("minimalstock", "0");
            m.put("alertstock", "5");
            m.put("unit", p.unit);
            m.put("description", p.description);
            m.put("codeproduct", p.id);
            m.put("id_category", p.category);
            m.put("name_category", p.categoryName);
            m.put("id_master", hasVariants ? p.id : "0");
            m.put("active", "1");
            m.put("discount", "0");
            m.put("online", "1");
            m.put("inc", "0");
            m.put("posisi", !hasVariants);
            List<Object> tiers = new ArrayList<>();
            for (Tier t : p.tiers) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id_pricevariant", p.id + "-" + amount(t.minimal));
                v.put("id_product", p.id);
                v.put("name", "From " + amount(t.minimal) + " " + p.unit);
                v.put("detail", "");
                v.put("minimal", amount(t.minimal));
                v.put("price", amount(t.price));
                tiers.add(v);
            }
            m.put("pricevariant", tiers);
            m.put("addon", addOnViews(p, "0"));
            m.put("id_store", st.id_store);
            m.put("name_store", st.name_store);
            m.put("receiver", st.name_store);
            m.put("phonereceiver", st.nohp);
            m.put("latitude", latLng[0].trim());
            m.put("longitude", latLng.length > 1 ? latLng[1].trim() : "");
            m.put("item", "");
            m.put("packages", "NO");
            return m;
        }

        /** The models.addOn.AddOn shape; number is the add-on's index in the product's list, status "0" (not chosen). */
        private List<Object> addOnViews(ProductSeed p, String position) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < p.addons.size(); i++) {
                AddOnSeed a = p.addons.get(i);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id_addon", p.id + "-A" + (i + 1));
                m.put("id_product", p.id);
                m.put("name_addon", a.name);
                m.put("nominal", amount(a.nominal));
                m.put("name", a.name);
                m.put("price", amount(a.nominal));
                m.put("number", String.valueOf(i));
                m.put("type", "item");
                m.put("inc", "0");
                m.put("posisi", position.isEmpty() ? "0" : position);
                m.put("status", "0");
                out.add(m);
            }
            return out;
        }

        // ---- data helpers ----

        private StoreInfo info(Seed.Store st) {
            StoreInfo info = seed.storeInfo.get(st.id_store);
            return info != null ? info : new StoreInfo();
        }

        private Seed.Store store(String id) {
            for (Seed.Store st : backend.stores()) if (st.id_store.equals(id)) return st;
            return null;
        }

        private ProductSeed product(String id) {
            for (ProductSeed p : seed.products) if (p.id.equals(id)) return p;
            throw new BackendStandIn.ApiError(BackendStandIn.NOT_FOUND, "Product not found");
        }
    }

    /** Great-circle distance between two "lat,lng" strings, -1 when either is missing. */
    static double distanceKm(String from, String to) {
        if (from == null || to == null || !from.contains(",") || !to.contains(",")) return -1;
        String[] a = from.split(","), b = to.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(a[0].trim())), lat2 = Math.toRadians(Double.parseDouble(b[0].trim()));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(b[1].trim()) - Double.parseDouble(a[1].trim()));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
