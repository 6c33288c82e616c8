/*
 * Collects the inputs for a new card: the users it is tagged to as a JSON array, two question
 * texts, the creator's own answer, the card type, two option strings, and a username and photo
 * address. It is Serializable even though its JSON array field is not, because custom writeObject
 * and readObject methods turn the array into its JSON text and back. Serialization needs tag_to to
 * be non-null.
 */
package com.weldelin.tagyou.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class CreateCard_entity implements Serializable
{
	/**
	 * Fixed so that a serialized object stays readable while the fields and the write order below
	 * stay the same.
	 */
	private static final long serialVersionUID = 1L;
	// JSONArray is not Serializable: it is written as its JSON text by writeObject below.
	private transient JSONArray tag_to;
	/**
	 * Every one of these strings starts empty in the no-argument constructor.
	 */
	private String username, photo_url, first_question, second_question, answer_by_me, card_type;
	private String twitter_notif;
	private String show_creator;
	
	public CreateCard_entity()
	{
		// Starts as an empty array, so serializing a fresh object writes the text [] instead of
		// failing on null.
		tag_to = new JSONArray();
		username = "";
		photo_url = "";
		first_question = "";
		second_question = "";
		answer_by_me = "";
		card_type = "";
		twitter_notif = "";
		show_creator = ""; 
	}
	
	/**
	 * Parameter order differs from the field order: username and photo_url come last, after
	 * show_creator.
	 */
	public CreateCard_entity(JSONArray tag_to, String first_question, String second_question, String answer_by_me, String card_type, String twitter_notif, String show_creator,
			String username, String photo_url)
	{
		this.tag_to = tag_to;
		this.first_question = first_question;
		this.second_question = second_question;
		this.answer_by_me = answer_by_me;
		this.card_type = card_type;
		this.twitter_notif = twitter_notif;
		this.show_creator = show_creator;
		this.username = username;
		this.photo_url = photo_url;
	}

	public JSONArray getTag_to() 
	{
		return tag_to;
	}

	public void setTag_to(JSONArray tag_to) 
	{
		this.tag_to = tag_to;
	}

	public String getFirst_question() 
	{
		return first_question;
	}

	public void setFirst_question(String first_question) 
	{
		this.first_question = first_question;
	}

	public String getSecond_question() 
	{
		return second_question;
	}

	public void setSecond_question(String second_question)
	{
		this.second_question = second_question;
	}

	public String getAnswer_by_me()
	{
		return answer_by_me;
	}

	public void setAnswer_by_me(String answer_by_me) 
	{
		this.answer_by_me = answer_by_me;
	}

	public String getCard_type() 
	{
		return card_type;
	}

	public void setCard_type(String card_type) 
	{
		this.card_type = card_type;
	}

	public String getTwitter_notif() 
	{
		return twitter_notif;
	}

	public void setTwitter_notif(String twitter_notif) 
	{
		this.twitter_notif = twitter_notif;
	}

	public String getShow_creator() 
	{
		return show_creator;
	}

	public void setShow_creator(String show_creator) 
	{
		this.show_creator = show_creator;
	}

	public String getUsername() 
	{
		return username;
	}

	public void setUsername(String username) 
	{
		this.username = username;
	}

	public String getPhoto_url() 
	{
		return photo_url;
	}

	public void setPhoto_url(String photo_url) 
	{
		this.photo_url = photo_url;
	}

	/**
	 * The plain fields are written first, then the array as JSON text; readObject must read them
	 * back in this same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		// tag_to must be non-null here, since its text is taken with toString; an array holding
		// the single string x is written as ["x"].
		out.writeObject(tag_to.toString());
	}

	/**
	 * Restores the plain fields, then rebuilds the array from the JSON text written after them.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		try {
			tag_to = new JSONArray((String) in.readObject());
		} catch (JSONException e) {
			// Malformed JSON text is reported as an IOException, so callers see the same kind of
			// failure as any other broken stream.
			throw new IOException(e);
		}
	}
}
