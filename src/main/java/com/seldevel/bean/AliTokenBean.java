/*
 * Reply carrying an Alibaba Cloud upload credential: Status and ErrMsg plus a DataBean. The
 * DataBean holds a key ID and secret, a security token, bucket and directory names, an endpoint, a
 * region ID and two host strings. Every value is kept as the string that was set, and nothing here
 * checks that any of them is present.
 */
package com.seldevel.bean;

/**
 * 阿里云上传凭证
 */
public class AliTokenBean {
    private int Status;
    private String ErrMsg;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * The three credential fields, accessKeyId, accessKeySecret and securityToken, are stored
     * separately. Nothing here ties them together or checks that one is set when the others are.
     */
    public static class DataBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * bucketName and dirName are independent strings, and this class never joins them into an
         * object key or path.
         */
        private String bucketName;
        private String dirName;
        /**
         * endpoint and regionId are kept exactly as received, with no URL or format checking.
         */
        private String endpoint;
        private String regionId;
        /**
         * serverHost and imgHost are two separate host strings, and this class does not combine
         * either of them with dirName.
         */
        private String serverHost;
        private String imgHost;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String getDirName() {
            return dirName;
        }

        public void setDirName(String dirName) {
            this.dirName = dirName;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getRegionId() {
            return regionId;
        }

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }

        public String getServerHost() {
            return serverHost;
        }

        public void setServerHost(String serverHost) {
            this.serverHost = serverHost;
        }

        public String getImgHost() {
            return imgHost;
        }

        public void setImgHost(String imgHost) {
            this.imgHost = imgHost;
        }
    }
}
