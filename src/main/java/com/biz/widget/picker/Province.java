/*
 * Data holder three levels deep: a Province holds its City list and each City holds its Districty
 * list. Fields have getters but no setters or constructors, so they are set from outside the
 * class's own code.
 */
package com.biz.widget.picker;

import java.util.List;

/**
 * A province with its cities and their districts, read from the area JSON
 * ({"id":..,"name":..,"cities":[{"id":..,"name":..,"districts":[{"id":..,"name":..}]}]}).
 */
public class Province {

    private String id;
    private String name;
    /**
     * Null unless something fills it; getCities returns this same list, not a copy.
     */
    private List<City> cities;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }

    public static class City {

        private String id;
        private String name;
        private List<Districty> districts;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Districty> getDistricts() {
            return districts;
        }

        public static class Districty {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
