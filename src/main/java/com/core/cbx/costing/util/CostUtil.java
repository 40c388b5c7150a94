package com.core.cbx.costing.util;

import com.core.cbx.action.util.BusinessUtil;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

/**
 * Cost template rules.
 */
public final class CostUtil {

    private static final String[] SCORED_FIELDS = {"custId", "countryOfDestination", "portOfDischarge",
        "finalDestination"};

    private CostUtil() {
    }

    /**
     * The cost template that fits the context best: a template whose set customer, country of
     * destination, port of discharge or final destination differs from the context's is out; each
     * one that matches scores a point; the first of the highest score wins. Null when none fits.
     */
    public static DynamicEntity findHighestScoreTemplate(DynamicEntity doc, Map<String, Object> context)
            throws DataException {
        DynamicEntity best = null;
        int bestScore = -1;
        for (DynamicEntity template : DynamicEntityModel.findEntities(new Criterion("CostTemplate"), true)) {
            int score = 0;
            for (String field : SCORED_FIELDS) {
                String set = BusinessUtil.getSaftIDValue(template.get(field));
                if (set == null) {
                    continue;
                }
                if (!ObjectUtils.equals(set, BusinessUtil.getSaftIDValue(context.get(field)))) {
                    score = -1;
                    break;
                }
                score++;
            }
            if (score > bestScore) {
                best = template;
                bestScore = score;
            }
        }
        return best;
    }
}
