package com.calbedor.framework.data;

import java.io.Serializable;

/**
 * A component a plugin declares: its class name and the process it runs in.
 */
public class ComponentEntity implements Serializable {

    private String name;
    private String processName;

    public static ComponentEntity create(String name, String processName) {
        ComponentEntity entity = new ComponentEntity();
        entity.name = name;
        entity.processName = processName;
        return entity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    @Override
    public String toString() {
        return "Name:" + name + "    Process:" + processName;
    }
}
