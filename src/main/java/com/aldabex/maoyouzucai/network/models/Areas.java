/*
 * Holds a three-level tree: Areas holds the provinces, each Provience holds its City list under
 * children, and each City holds its District list under children. Nothing is checked or copied:
 * every list is stored and returned as the same reference, and a level never set stays null. A
 * picker walking down the tree must test each children list before using it.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The province / city / district tree of the address picker, read from address.json.
 */
public class Areas {

    private List<Provience> areas;

    public List<Provience> getAreas() {
        return areas;
    }

    public void setAreas(List<Provience> areas) {
        this.areas = areas;
    }

    /**
     * A province with its cities.
     */
    public static class Provience {

        private String name;
        private List<City> children;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<City> getChildren() {
            return children;
        }

        public void setChildren(List<City> children) {
            this.children = children;
        }
    }

    /**
     * A city with its districts.
     */
    public static class City {

        private String name;
        private List<District> children;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<District> getChildren() {
            return children;
        }

        public void setChildren(List<District> children) {
            this.children = children;
        }
    }

    /**
     * The leaf of the tree: it has no children field, so a walk down stops here.
     */
    public static class District {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
