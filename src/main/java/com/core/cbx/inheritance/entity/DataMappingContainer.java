/*
 * Holds the list of sources of one transform exactly as passed in, with no copy, so a
 * post-processor reads the same list.
 */
package com.core.cbx.inheritance.entity;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * What a transform works on: its source documents.
 */
public class DataMappingContainer {

    private final List<DynamicEntity> sourceEntityList;

    public DataMappingContainer(List<DynamicEntity> sourceEntityList) {
        this.sourceEntityList = sourceEntityList;
    }

    public List<DynamicEntity> getSourceEntityList() {
        return sourceEntityList;
    }
}
