/*
 * Creates one randomly generated ghost each time the constructor runs, drawing every attribute
 * from the static row tables in GhostType and GhostGenre. A type row is rolled first, and that row
 * then limits which genres can be drawn and supplies the friendliness flag and the age range. The
 * chosen genre's row bounds the voice number. Lifetime, distance, angle and frequency come from
 * fixed ranges, with the death time set relative to the wall-clock birth time. After construction,
 * the public fields and setters let any value be overwritten without rechecking these ranges.
 */
package com.et.vt.ghostobserver.ghost;

public class Ghost
{

	/**
	 * Rows are read by position. Only index 2 is read in this file: it is the exclusive upper
	 * bound for numero and must be a Float, since the constructor casts it.
	 */
	public static class GhostGenre
	{
		public static Object[] genre_man = {
				"genre_man", "ghost_man_", 12f, "cmu_us_awb", 100.0, 30.0};
		public static Object[] genre_woman = {
				"genre_woman", "ghost_woman_", 9f, "cmu_us_slt", 150.0, 50.0};
		public static Object[] genre_other = {
				"genre_other", "ghost_unknown_", 15f, "cmu_us_awb", 0, 0};
	}
	
	/**
	 * Each row holds, by position, the label, the friendliness flag, the dash-separated allowed
	 * genres, and the Float minimum and maximum age. The constructor's switch maps indices 0 to 5
	 * onto these rows in declaration order.
	 */
	public static class GhostType
	{
		public static Object[] ghost = {
				"type_ghost", false, "man-woman", 5f, 300f};
				
		public static Object[] friendlySpirit = {
		 		"type_friendly", true, "man-woman-other", 5f , 100f};
				
		public static Object[] spectre = {
				"type_spectre", false, "man-woman-other", 100f, 300f};
				
		public static Object[] vengefulSpirit =  {
				"type_vengeful_spirit", false, "man-woman-other", 2f, 50f};
				
		public static Object[] errantSoul = {
				"type_errant_soul", false, "man-woman-other", 300f, 1000f};
				
		public static Object[] other = {
				"type_other", false, "other", 1000f, 3000f};
		
		
	}
	
	int MEDIAN_SIZE = 1;
	int MEDIAN_SIZE2 = MEDIAN_SIZE/2+1;
	
	int	GTG_min_dis = 4;		/* ghost born probability distance */
	int	GTG_max_dis = 10;

	/**
	 * Durations are in milliseconds so they can be added to currentTimeMillis: 50000 to 80000
	 * gives a life of 50 to 80 seconds.
	 */
	int GTG_min_dur	= 50*1000;	/* min ghost life duration	       */
	int GTG_max_dur = 80*1000;	/* max ghost life duration	       */

	/**
	 * Must equal the number of cases in the constructor's switch; any index without a case would
	 * leave typeGhost null.
	 */
	int	NB_GHOST_TYPE = 6;
	
	public int	type;
	public String typeToString;
	public int	genre;
	public int	age;
	
	//number pour avoir la voix
	public int	numero;
	
	public double	bornDate;
	public double	deathDate;
	public double	dist;
	public double	angle;
	public double 	frequence;
	public boolean isFriendly;


	public Ghost()
	{
		//INIT
		type =(int) (Math.random()*NB_GHOST_TYPE);
		
		Object[] typeGhost = null;

		switch (type)
		{
		case 0:
			typeGhost = GhostType.ghost;
			break;
		case 1:
			typeGhost = GhostType.friendlySpirit;
			break;
		case 2:
			typeGhost = GhostType.spectre;
			break;
		case 3:
			typeGhost = GhostType.vengefulSpirit;
			break;
		case 4:
			typeGhost = GhostType.errantSoul;
			break;
		case 5:
			typeGhost = GhostType.other;
			break;
		}
		typeToString = (String) typeGhost[0];
		

		String[] genrePossible;
		int numGenreForType; 
		String genreName;
		
		// The genre string is split on dashes, so each listed genre is equally likely. For
		// friendlySpirit the split gives three entries, and a random 0.5 picks index 1, "woman",
		// so genre becomes 1.
		genrePossible = ((String) typeGhost[2]).split("-");

		numGenreForType = (int)(Math.random()*genrePossible.length);
		genreName = genrePossible[numGenreForType];
		if(genreName.equals("man"))
			genre = 0;
		else if (genreName.equals("woman"))
			genre = 1;
		else if (genreName.equals("other"))
			genre = 2;


		// numero is a whole number from 0 up to one less than the genre's bound. For a woman, 9f
		// times a random 0.5 gives 4.5, which truncates to 4.
		switch (genre)
		{
		case 0:// man
			double random = Math.random();
			numero = (int)(random * ((Float)GhostGenre.genre_man[2]).floatValue());
			break;
		case 1:// woman
			random = Math.random();
			numero = (int)(random * ((Float)GhostGenre.genre_woman[2]).floatValue());
			break;
		case 2:// other
			random = Math.random();
			numero = (int)(random * ((Float)GhostGenre.genre_other[2]).floatValue());
			break;
		}
		
		float ageMin = (Float)typeGhost[3];
		float ageMax = (Float)typeGhost[4];
		// Age is uniform between the row's bounds, with the maximum excluded. For spectre, 100 +
		// 0.5 * 200 gives 200.
		age = (int) (Math.random()* (ageMax-ageMin) + ageMin);
		
	
		// Both dates are epoch milliseconds held as doubles.
		bornDate = System.currentTimeMillis();
		deathDate = bornDate + frand( GTG_min_dur, GTG_max_dur );
		dist = frand (GTG_min_dis, GTG_max_dis);
		angle = Math.random()*2*Math.PI;

		float maxValue =100;
		frequence = Math.random() * maxValue;
		isFriendly =  (Boolean) typeGhost[1];
	}

	
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public double getFrequence() {
		return frequence;
	}


	public void setFrequence(double frequence) {
		this.frequence = frequence;
	}


	public boolean isFriendly() {
		return isFriendly;
	}


	public void setFriendly(boolean isFriendly) {
		this.isFriendly = isFriendly;
	}


	/**
	 * Returns a uniform value in [a, b) by scaling Math.random(); frand(4, 10) with a draw of 0.5
	 * gives 7.
	 */
	public static double frand( double a, double b)
	{// x = (b-a) * drand48() + a
		return  ( Math.random() * (b - a) + a );
	}
	
	public double getDist() {
		return dist;
	}


	public void setDist(double dist) {
		this.dist = dist;
	}


	public double getAngle() {
		return angle;
	}


	public void setAngle(double angle) {
		this.angle = angle;
	}


	public double getBornDate() {
		return bornDate;
	}


	public void setBornDate(double bornDate) {
		this.bornDate = bornDate;
	}


	public double getDeathDate() {
		return deathDate;
	}


	public void setDeathDate(double deathDate) {
		this.deathDate = deathDate;
	}


	public int getAge() {
		return age;
	}


	public void setAge(int age) {
		this.age = age;
	}


	public int getGenre() {
		return genre;
	}


	public void setGenre(int genre) {
		this.genre = genre;
	}


	public int getNumero() {
		return numero;
	}


	public void setNumero(int numero) {
		this.numero = numero;
	}

	
	
}
