package com.core.cbx.inheritance.entity;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * What a transform works on: its source documents and its destination.
 */
public class DataMappingContainer {

    private final List<DynamicEntity> sourceEntityList;

    private final DynamicEntity destinationEntity;

    public DataMappingContainer(List<DynamicEntity> sourceEntityList, DynamicEntity destinationEntity) {
        this.sourceEntityList = sourceEntityList;
        this.destinationEntity = destinationEntity;
    }

    public List<DynamicEntity> getSourceEntityList() {
        return sourceEntityList;
    }

    public DynamicEntity getDestinationEntity() {
        return destinationEntity;
    }
}
