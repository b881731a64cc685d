/*
 * Identifies a location by numeric id together with a display name. Equality and hashing use only
 * the id.
 */
package com.wellevel.profile;

import java.io.Serializable;

public class Location2 implements Serializable {

    private Long id;
    
    private String name;

    public Location2(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The hash is 31 + id.hashCode(), or 31 when id is null. This matches equals, which also
     * ignores name.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // This line is reached only when both objects have exactly the same class. Two null ids
        // count as equal, and ids 5 with names "A" and "B" are also equal.
        Location2 other = (Location2) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }
    
}
