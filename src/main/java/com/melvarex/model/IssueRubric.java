package com.melvarex.model;

import java.util.List;

/**
 * A rubric of the content list: it holds what a category holds.
 */
public class IssueRubric extends IssueCategory {

    /**
     * The id is handed on to IssueCategory.
     */
    public IssueRubric(String rubricId) {
        super(rubricId);
    }

    /**
     * Same value as getCategoryName.
     */
    public String getRubricName() {
        return getCategoryName();
    }

    public List<String> getRelatedContentIdsList() {
        return getContentIds();
    }
}
