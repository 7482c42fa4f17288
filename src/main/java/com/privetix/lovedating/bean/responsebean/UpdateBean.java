/*
 * Holds a parsed update reply made of a code, a message and one result object rather than a list.
 * The result carries the update text, an int flag, the update time, a numeric app version, a
 * second version kept as text, and a url, and only stores and returns them.
 */
package com.privetix.lovedating.bean.responsebean;

public class UpdateBean {

    private String code;
    private String message;
    /**
     * A single entity, unlike the list-valued results of the other response beans; it stays null
     * if the reply had none.
     */
    private ResultsEntity results;
    public void setCode(String code) {
        this.code = code;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setResults(ResultsEntity results) {
        this.results = results;
    }
    public String getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public ResultsEntity getResults() {
        return results;
    }
    
    /**
     * Not Serializable, unlike the result entities of R5011_Bean and R5012_Bean.
     */
    public static class ResultsEntity{
        private String content;
        private int flag;
        private String updatetime;
		/**
		 * Numeric version, read as 0 when missing, so any comparison with the installed version
		 * treats a missing value as the lowest.
		 */
		private int appversion;
        
        /**
         * Text version kept apart from the int appversion; nothing here keeps the two in step.
         */
        private String virtualappversion;
    	private String url;
        
		public void setContent(String content) {
			this.content = content;
		}
		public void setFlag(int flag) {
			this.flag = flag;
		}
		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
		public String getContent() {
			return content;
		}
		public int getFlag() {
			return flag;
		}
		public String getUpdatetime() {
			return updatetime;
		}
		public int getAppversion() {
			return appversion;
		}
		public void setAppversion(int appversion) {
			this.appversion = appversion;
		}
		public String getVirtualappversion() {
			return virtualappversion;
		}
		public void setVirtualappversion(String virtualappversion) {
			this.virtualappversion = virtualappversion;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
        
    } 
}
