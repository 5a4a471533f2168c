/*
 * Read-only view of one inbox reply: the response code, a Pagination with page and record totals,
 * and the registries of this page. The pagination counts are primitive ints, so they read 0 when
 * never set.
 */
package com.selrelix.didm_auth.inbox.payload;

import com.selrelix.didm_auth.common.registration.payload.response.ResponseCode;

import java.util.List;

/**
 * One inbox page: the response code, the pagination and the stored transactions.
 */
public class PayloadResponse {

    private ResponseCode response;
    private Pagination pagination;
    private List<PushRegistry> registries;

    public ResponseCode getResponse() {
        return response;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public List<PushRegistry> getRegistries() {
        return registries;
    }

    public static class Pagination {
        private int totalPages;
        private int totalRecords;

        public int getTotalPages() {
            return totalPages;
        }

        public int getTotalRecords() {
            return totalRecords;
        }
    }
}
