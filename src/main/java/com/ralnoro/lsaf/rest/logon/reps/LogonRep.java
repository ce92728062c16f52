package com.ralnoro.lsaf.rest.logon.reps;

/**
 * Object representation for a new user and password.
 * 
 */
public class LogonRep {

	/**
	 * All fields stay null until set; nothing is checked or required.
	 */
	private String _userId = null;
	private String _password = null;
	private String _verificationState = null;

	private String _localizedMessage = null;
	private String _messageLevel = null;
	private String _message = null;
	private String _newPassword = null;

	public LogonRep() {
		
	}

	/**
	 * Returns the user Id for the new user.
	 * @return
	 */
	public String getUserId() {
		return _userId;
	}

	/**
	 * Sets the user Id.
	 * @param userId User Id.
	 */
	public void setUserId(String userId) {
		this._userId = userId;
	}

	/**
	 * Returns password for the new user.
	 * @return
	 */
	public String getPassword() {
		return _password;
	}

	/**
	 * Sets password for the new user.
	 * @param password
	 */
	public void setPassword(String password) {
		this._password = password;
	}

	/**
	 * Sets new password for an existing user.
	 * @param newPassword
	 */
	public void setNewPassword(String newPassword) {
		// Kept apart from the password, so one instance can carry both the current and the new
		// password of an existing user.
		_newPassword = newPassword;
	}

	/**
	 * Gets new password of an existing user.
	 * @return
	 */
	public String getNewPassword() {
		return _newPassword;
	}

	/**
	 * Sets verification state.
	 * @param verificationState
	 */
	public void setVerificationState(String verificationState) {
		_verificationState = verificationState;
	}

	/**
	 * Gets verification state.
	 * @return
	 */
	public String getVerificationState() {
		return _verificationState;
	}

	/**
	 * Sets error message.
	 * @param msg
	 */
	public void setMessage(String msg){
		_message = msg;
	}

	/**
	 * Gets error message.
	 * @return
	 */
	public String getMessage(){
		return _message;
	}

	/**
	 * Sets error level.
	 * @param level
	 */
	public void setMessageLevel(String level){
		_messageLevel = level;
	}

	/**
	 * Returns error level.
	 * @return
	 */
	public String getMessageLevel(){
		return _messageLevel;
	}

	/**
	 * Gets localized mesage.
	 * @return
	 */
	public String getLocalizedMessage(){
		return _localizedMessage;
	}

	/**
	 * Sets localized message.
	 * @param localizedMessage The description of the message to be localized.
	 */
	public void setLocalizedMessage(String localizedMessage){
		_localizedMessage = localizedMessage;
	}

	/**
	 * Returns JSON string for LogonRep.
	 * @return
	 */
	public String toJSON()
	{
		// Builds the JSON by hand; the password and new password are never written. A null field
		// comes out as the quoted text "null", and values are appended without escaping.
		StringBuilder sb = new StringBuilder();
		sb.append('{');

		sb.append("\"userId\":\"").append(getUserId()).append("\",");
		sb.append("\"verificationState\":\"").append(getVerificationState()).append("\",");
		sb.append("\"message\":\"").append(getMessage()).append("\",");

		sb.append("\"localizedMessage\":\"").append(getLocalizedMessage()).append("\",");
		// The last pair has no trailing comma, so it must stay last if fields are added.
		sb.append("\"messageLevel\":\"").append(getMessageLevel()).append("\"");


		sb.append('}');

		return sb.toString();
	}
}
