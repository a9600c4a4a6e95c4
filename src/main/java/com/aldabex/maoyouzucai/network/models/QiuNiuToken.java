package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * Upload tokens, one per picture to upload.
 */
public class QiuNiuToken {

    private List<Token> tokens;

    public List<Token> getTokens() {
        return tokens;
    }

    public void setTokens(List<Token> tokens) {
        this.tokens = tokens;
    }

    /**
     * Upload token for one file, with the key to store it under.
     */
    public static class Token {

        private String fileKey;
        private String token;

        public String getFileKey() {
            return fileKey;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
