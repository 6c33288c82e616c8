/*
 * Holds one card: its id, its question text, who created it, the creator's photos, answer counts,
 * who answered yes or no, and the users it is tagged to. It is a plain value object with a getter
 * and setter per field, plus one extra pair that reads and writes create_by_user_name under
 * another name. Cards can be passed in serialized form, since the class implements Serializable.
 * The adapters in this program read getQuestion as HTML and show getYes_answer_count and
 * getNo_answer_count as numbers.
 */
package com.weldelin.tagyou.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Card_entity implements Serializable
{
	/**
	 * Fixed so that serialized cards stay readable as long as the field layout does not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All text fields; the no-argument constructor starts each of them as an empty string, not
	 * null.
	 */
	private String card_id, question, create_by_user_id, create_by_user_name, create_by_name, create_by_photo_thumbnail, create_by_photo_medium, create_by_photo_real, create_by_user_join_status, 
			answer_by_me, card_type, answer_by_tag;
	/**
	 * Three separate counts; nothing in this class keeps answer_count equal to yes plus no, for
	 * example 3 yes and 2 no leave answer_count at whatever was set.
	 */
	private int answer_count, yes_answer_count, no_answer_count;
	/**
	 * Both list fields start as null in the no-argument constructor, so code reading them must
	 * expect null as well as an empty list.
	 */
	private ArrayList<User_tag_entity> card_tag_to;
	/**
	 * When a card is serialized, any non-null list here is serialized with its elements.
	 */
	private ArrayList<User_entity> people_yes_answer, people_no_answer;
	
	
	public String getCreate_by_name() {
		return create_by_name;
	}

	public void setCreate_by_name(String create_by_name) {
		this.create_by_name = create_by_name;
	}

	public String getAnswer_by_me() {
		return answer_by_me;
	}

	public void setAnswer_by_me(String answer_by_me) {
		this.answer_by_me = answer_by_me;
	}

	public String getAnswer_by_tag() {
		return answer_by_tag;
	}

	public void setAnswer_by_tag(String answer_by_tag) {
		this.answer_by_tag = answer_by_tag;
	}

	public ArrayList<User_tag_entity> getCard_tag_to() {
		return card_tag_to;
	}

	public void setCard_tag_to(ArrayList<User_tag_entity> card_tag_to) {
		this.card_tag_to = card_tag_to;
	}

	public ArrayList<User_entity> getPeople_yes_answer() {
		return people_yes_answer;
	}

	public void setPeople_yes_answer(ArrayList<User_entity> people_yes_answer) {
		this.people_yes_answer = people_yes_answer;
	}

	public ArrayList<User_entity> getPeople_no_answer() {
		return people_no_answer;
	}

	public void setPeople_no_answer(ArrayList<User_entity> people_no_answer) {
		this.people_no_answer = people_no_answer;
	}

	public String getCreate_by_user_id() {
		return create_by_user_id;
	}

	public void setCreate_by_user_id(String create_by_user_id) {
		this.create_by_user_id = create_by_user_id;
	}

	public String getCreate_by_user_name() {
		return create_by_user_name;
	}

	public void setCreate_by_user_name(String create_by_user_name) {
		this.create_by_user_name = create_by_user_name;
	}

	public String getCreate_by_photo_thumbnail() {
		return create_by_photo_thumbnail;
	}

	public void setCreate_by_photo_thumbnail(String create_by_photo_thumbnail) {
		this.create_by_photo_thumbnail = create_by_photo_thumbnail;
	}

	public String getCreate_by_photo_medium() {
		return create_by_photo_medium;
	}

	public void setCreate_by_photo_medium(String create_by_photo_medium) {
		this.create_by_photo_medium = create_by_photo_medium;
	}

	public String getCreate_by_photo_real() {
		return create_by_photo_real;
	}

	public void setCreate_by_photo_real(String create_by_photo_real) {
		this.create_by_photo_real = create_by_photo_real;
	}

	public String getCreate_by_user_join_status() {
		return create_by_user_join_status;
	}

	public void setCreate_by_user_join_status(String create_by_user_join_status) {
		this.create_by_user_join_status = create_by_user_join_status;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	/**
	 * Strings become empty, counts zero and the three lists null, so a card built this way can be
	 * shown by the adapters without a null question.
	 */
	public Card_entity()
	{
		card_id = "";
		question = "";
		create_by_user_id = "";
		create_by_user_name = "";
		create_by_name = "";
		create_by_photo_thumbnail = "";
		create_by_photo_medium = "";
		create_by_photo_real = "";
		create_by_user_join_status = "";
		answer_by_me = "";
		card_type = "";
		answer_by_tag = "";
		answer_count = 0;
		yes_answer_count = 0;
		no_answer_count = 0;
		card_tag_to = null;
		people_yes_answer = null;
		people_no_answer = null;
	}
	
	/**
	 * The no-answer list comes before the yes-answer list here, the reverse of the field order, so
	 * swapped arguments still compile but mix up the two lists.
	 */
	public Card_entity(String card_id, String question, String create_by_user_id, String create_by_user_name, String create_by_name, 
			String create_by_photo_thumbnail, String create_by_photo_medium, String create_by_photo_real, String create_by_user_join_status, 
			String answer_by_me, String card_type, String answer_by_tag, int answer_count, int yes_answer_count, int no_answer_count,
			ArrayList<User_entity> people_no_answer, ArrayList<User_entity> people_yes_answer, ArrayList<User_tag_entity> card_tag_to)
	{
		this.card_id = card_id;
		this.question = question;
		this.create_by_user_id = create_by_user_id;
		this.create_by_user_name = create_by_user_name;
		this.create_by_name = create_by_name;
		this.create_by_photo_thumbnail = create_by_photo_thumbnail;
		this.create_by_photo_medium = create_by_photo_medium;
		this.create_by_photo_real = create_by_photo_real;
		this.create_by_user_join_status = create_by_user_join_status;
		this.answer_by_me = answer_by_me;
		this.card_type = card_type;
		this.answer_by_tag = answer_by_tag;
		this.answer_count = answer_count;
		this.yes_answer_count = yes_answer_count;
		this.no_answer_count = no_answer_count; 
		this.people_no_answer = people_no_answer;
		this.people_yes_answer = people_yes_answer;
		this.card_tag_to = card_tag_to;
	}
	
	public String getCard_id() 
	{
		return card_id;
	}

	public void setCard_id(String card_id) 
	{
		this.card_id = card_id;
	}

	/**
	 * The adapters pass this text to Html.fromHtml, so it is treated as HTML markup.
	 */
	public String getQuestion() 
	{
		return question;
	}

	public void setQuestion(String question) 
	{
		this.question = question;
	}

	/**
	 * Another name for getCreate_by_user_name: both return the same create_by_user_name field.
	 */
	public String getCard_user_name() 
	{
		return create_by_user_name;
	}

	/**
	 * Writes create_by_user_name, the same field setCreate_by_user_name changes.
	 */
	public void setCard_user_name(String card_user_name) 
	{
		this.create_by_user_name = card_user_name;
	}

	public int getAnswer_count() 
	{
		return answer_count;
	}

	public void setAnswer_count(int answer_count) 
	{
		this.answer_count = answer_count;
	}

	/**
	 * Shown as the yes counter in SimpleCardAdapter_2, with a space appended.
	 */
	public int getYes_answer_count()
	{
		return yes_answer_count;
	}

	public void setYes_answer_count(int yes_answer_count) 
	{
		this.yes_answer_count = yes_answer_count;
	}

	/**
	 * Shown as the no counter in SimpleCardAdapter_2, with a space appended.
	 */
	public int getNo_answer_count() 
	{
		return no_answer_count;
	}

	public void setNo_answer_count(int no_answer_count) 
	{
		this.no_answer_count = no_answer_count;
	}
}
