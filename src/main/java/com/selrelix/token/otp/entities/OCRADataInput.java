/*
 * Mutable bean that holds the suite plus the per-call values: counter, question, password, session
 * information and timestamp. Nothing is validated, and any field may be null.
 */
package com.selrelix.token.otp.entities;

import com.selrelix.token.otp.entities.suite.OCRASuite;

import java.util.Date;

public class OCRADataInput {
	
	private OCRASuite ocraSuite;
	
	/**
	 * Boxed Long, so it stays null until it is set; only the numeric path in OcraController sets
	 * it.
	 */
	private Long counter;
	
	private String question;
	
	private String password;

	private String sessionInformation;
	
	/**
	 * Stores the caller's Date reference itself, so later changes to that Date object are visible
	 * here.
	 */
	private Date timeStamp;

	/**
	 * Leaves every field null, so callers fill in only the values their suite needs, as
	 * OcraController does through the setters.
	 */
	public OCRADataInput(){
		
	}
	
	public OCRADataInput(OCRASuite ocraSuite, Long counter, String question, String password,
			String sessionInformation, Date timeStamp) {
		this.ocraSuite = ocraSuite;
		this.counter = counter;
		this.question = question;
		this.password = password;
		this.sessionInformation = sessionInformation;
		this.timeStamp = timeStamp;
	}

	public Long getCounter() {
		return counter;
	}

	public OCRASuite getOcraSuite() {
		return ocraSuite;
	}

	public String getPassword() {
		return password;
	}

	public String getQuestion() {
		return question;
	}

	public String getSessionInformation() {
		return sessionInformation;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public void setOcraSuite(OCRASuite ocraSuite) {
		this.ocraSuite = ocraSuite;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setSessionInformation(String sessionInformation) {
		this.sessionInformation = sessionInformation;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
}
