/*
 * Serializable holder for a user's account and contact details, all null until set.
 * UserPacket.writeUserProfile sends the id first, then the string fields in declaration order.
 */
package com.wellevel.b.b.a.auth;

import java.io.Serializable;

public class UserProfile implements Serializable { 

	/**
	 * The id is boxed, so it stays null until setProduct assigns it.
	 */
	private Integer id = null;
	private String login = null;
	/**
	 * The password is stored exactly as given, and this class does no hashing of it.
	 */
	private String password = null;
	private String email = null;
	private String phone = null;
	private String nickname = null;
	private String firstName = null;
	private String lastName = null;
	/**
	 * Gender, country and birth date are plain strings rather than typed values, so this class
	 * enforces no format on them.
	 */
	private String gender = null;
	private String country = null;
	private String birthDate = null;
	private String city = null;
	private String zip = null;
	private String street = null;
	private String note = null;

	public Integer getId() {
		return id;
	}

	/**
	 * Despite its name, this assigns the id field, and it is the only method here that does.
	 */
	public void setProduct(Integer id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public String getCountry() {
		return country;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
