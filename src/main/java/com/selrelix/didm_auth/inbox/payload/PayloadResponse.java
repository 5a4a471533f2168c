package com.selrelix.didm_auth.inbox.payload;

import com.selrelix.didm_auth.firebase_service.payload.BusinessResponse;

import java.util.List;

/**
 * One inbox page: the response code, the pagination and the stored transactions.
 */
public class PayloadResponse {

    private BusinessResponse.Response response;
    private Pagination pagination;
    private List<PushRegistry> registries;

    public BusinessResponse.Response getResponse() {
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
